/*
 * Stand-in for the product's cadre management system (干部系统, module 500073) as its transfer
 * module (com.telvirel.transfercenter) serves it to this program; written from this project's
 * callers. It keeps a small data set of its own in the platform database: units in gbs_b01 (also
 * read by /sys/dataResource/reloadGbsDataSource) and cadres in gbs_a01. The cadre system's units
 * are the zzb units: once the schema is created, its units are zzb units too, under the same ids.
 */
package com.telvirel.transfercenter.handler.cadresystem.service.impl;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageInfo;
import com.telviRel.framework.pager.Pager;
import com.telvirel.transfercenter.handler.cadresystem.domain.dto.CommonDeptWithCadresystemDto;
import com.telvirel.transfercenter.handler.cadresystem.domain.dto.CommonGkDeptWithCadresystemDto;
import com.telvirel.transfercenter.handler.cadresystem.domain.dto.CommonPersonWithCadresystemDto;
import com.telvirel.transfercenter.handler.cadresystem.service.CadreSystemTransferService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Cadre and unit look-ups of the cadre system, over its own tables; keyword filtering and paging
 * are done in SQL.
 */
@Service
public class CadreSystemTransferServiceImpl implements CadreSystemTransferService, ApplicationRunner {

    private static final String PERSON_COLUMNS = "a0000, a0101, a0104, a0107, a0184, a0192, a0195";
    private static final String DEPT_COLUMNS = "id, pid, b0101, b0114";

    /** Units: id, pid, name, short name, code, sort. */
    private static final Object[][] UNITS = {
            {"gbs0001", "0", "示范省委", "省委", "G001", 1},
            {"gbs0002", "gbs0001", "示范省委组织部", "组织部", "G002", 1},
            {"gbs0003", "gbs0001", "示范省委宣传部", "宣传部", "G003", 2},
            {"gbs0004", "gbs0002", "组织部干部一处", "干部一处", "G004", 1},
            {"gbs0005", "gbs0002", "组织部干部二处", "干部二处", "G005", 2},
            {"gbs0006", "0", "示范省发展改革委", "发改委", "G006", 2},
    };

    /** Cadres: id, name, sex, birth, ID-card number, post, unit id. */
    private static final String[][] CADRES = {
            {"a01001", "张明远", "1", "19680312", "110101196803120011", "部长", "gbs0002"},
            {"a01002", "李秀英", "2", "19720518", "110101197205180022", "副部长", "gbs0002"},
            {"a01003", "王建国", "1", "19750101", "110101197501010033", "处长", "gbs0004"},
            {"a01004", "张丽华", "2", "19800723", "110101198007230044", "副处长", "gbs0004"},
            {"a01005", "刘志强", "1", "19830215", "110101198302150055", "处长", "gbs0005"},
            {"a01006", "陈静", "2", "19851130", "110101198511300066", "科员", "gbs0005"},
            {"a01007", "杨帆", "1", "19700909", "110101197009090077", "部长", "gbs0003"},
            {"a01008", "赵敏", "2", "19780404", "110101197804040088", "副部长", "gbs0003"},
            {"a01009", "张伟", "1", "19660606", "110101196606060099", "主任", "gbs0006"},
            {"a01010", "孙丽", "2", "19820808", "110101198208080010", "副主任", "gbs0006"},
            {"a01011", "周涛", "1", "19650120", "110101196501200021", "书记", "gbs0001"},
            {"a01012", "吴红", "2", "19790317", "110101197903170032", "秘书长", "gbs0001"},
    };

    private final JdbcTemplate jdbc;

    public CadreSystemTransferServiceImpl(@Qualifier("aizzbDataSource") DataSource dataSource) {
        this.jdbc = new JdbcTemplate(dataSource);
    }

    /** Creates the two tables when missing and fills them when empty. */
    @PostConstruct
    public void init() {
        jdbc.execute("CREATE TABLE IF NOT EXISTS gbs_b01 (id varchar(64) NOT NULL PRIMARY KEY, pid varchar(64),"
                + " b0101 varchar(255), b0104 varchar(255), b0114 varchar(64), sort int)"
                + " DEFAULT CHARSET=utf8mb4 COMMENT='干部系统单位'");
        jdbc.execute("CREATE TABLE IF NOT EXISTS gbs_a01 (a0000 varchar(64) NOT NULL PRIMARY KEY, a0101 varchar(100),"
                + " a0104 varchar(8), a0107 varchar(16), a0184 varchar(32), a0192 varchar(255), a0195 varchar(64))"
                + " DEFAULT CHARSET=utf8mb4 COMMENT='干部系统干部'");
        if (count("SELECT COUNT(1) FROM gbs_b01") == 0) {
            for (Object[] u : UNITS) {
                jdbc.update("INSERT INTO gbs_b01 (id, pid, b0101, b0104, b0114, sort) VALUES (?, ?, ?, ?, ?, ?)", u);
            }
        }
        if (count("SELECT COUNT(1) FROM gbs_a01") == 0) {
            for (String[] c : CADRES) {
                jdbc.update("INSERT INTO gbs_a01 (" + PERSON_COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?)", (Object[]) c);
            }
        }
    }

    /**
     * Runs after SqlUpdateRunner has created the schema: the units missing from zzb_data_pm_b01 are
     * added there under the same ids, coded as /sys/pmB01 codes new units (every root "001", a
     * child its parent's code plus ".001", ".002" … in sort order).
     */
    @Override
    public void run(ApplicationArguments args) {
        Map<String, String> orderBys = new HashMap<>();
        Map<String, Integer> childCounts = new HashMap<>();
        for (Object[] u : UNITS) {
            String pid = (String) u[1];
            boolean root = "0".equals(pid);
            String orderBy = root ? "001" : String.format("%s.%03d", orderBys.get(pid), childCounts.merge(pid, 1, Integer::sum));
            orderBys.put((String) u[0], orderBy);
            jdbc.update("INSERT IGNORE INTO zzb_data_pm_b01 (id, pid, orderBy, B0101, B0104, B0114, sort) VALUES (?, ?, ?, ?, ?, ?, ?)",
                    u[0], root ? null : pid, orderBy, u[2], u[3], u[4], u[5]);
        }
    }

    /** Cadres whose name or ID-card number contains the keyword, ordered by id. */
    @Override
    public PageInfo<CommonPersonWithCadresystemDto> getCadreListByKeyword(String keyword, Pager pager) {
        String where = " WHERE ? IS NULL OR a0101 LIKE ? OR a0184 LIKE ?";
        return page("SELECT " + PERSON_COLUMNS + " FROM gbs_a01" + where, " ORDER BY a0000",
                CommonPersonWithCadresystemDto.class, pager, likeArgs(keyword, 3));
    }

    @Override
    public CommonPersonWithCadresystemDto queryPersonInfo(String a0184) {
        List<CommonPersonWithCadresystemDto> list = jdbc.query("SELECT " + PERSON_COLUMNS + " FROM gbs_a01 WHERE a0184 = ?",
                new BeanPropertyRowMapper<>(CommonPersonWithCadresystemDto.class), a0184);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Units whose name or code contains the keyword, in tree order. */
    @Override
    public PageInfo getDeptListByKeyword(String keyword, Pager pager) {
        String where = " WHERE ? IS NULL OR b0101 LIKE ? OR b0114 LIKE ?";
        return page("SELECT " + DEPT_COLUMNS + " FROM gbs_b01" + where, " ORDER BY b0114",
                CommonDeptWithCadresystemDto.class, pager, likeArgs(keyword, 3));
    }

    /** GK (归口) units: the units that have units under them, filtered by name. */
    @Override
    public PageInfo getGKDeptListByKeyword(String keyword, Pager pager) {
        String where = " g WHERE EXISTS (SELECT 1 FROM gbs_b01 c WHERE c.pid = g.id) AND (? IS NULL OR g.b0101 LIKE ?)";
        return page("SELECT g.id, g.pid, g.b0101 FROM gbs_b01" + where, " ORDER BY g.b0114",
                CommonGkDeptWithCadresystemDto.class, pager, likeArgs(keyword, 2));
    }

    /** The keyword (null when blank) followed by its LIKE pattern, for the "? IS NULL OR … LIKE ?" filters. */
    private static Object[] likeArgs(String keyword, int size) {
        Object[] args = new Object[size];
        String kw = StringUtils.isBlank(keyword) ? null : keyword.trim();
        args[0] = kw;
        for (int i = 1; i < size; i++) {
            args[i] = "%" + kw + "%";
        }
        return args;
    }

    private <T> PageInfo<T> page(String select, String orderBy, Class<T> type, Pager pager, Object[] args) {
        int pageNum = pager == null ? 1 : pager.getPage();
        int rows = pager == null ? 10 : pager.getRows();
        Page<T> page = new Page<>(pageNum, rows);
        page.setTotal(count("SELECT COUNT(1) FROM (" + select + ") x", args));
        List<Object> pageArgs = new ArrayList<>();
        for (Object arg : args) {
            pageArgs.add(arg);
        }
        pageArgs.add(Math.max(pageNum - 1, 0) * rows);
        pageArgs.add(rows);
        page.addAll(jdbc.query(select + orderBy + " LIMIT ?, ?", new BeanPropertyRowMapper<>(type), pageArgs.toArray()));
        return new PageInfo<>(page);
    }

    private long count(String sql, Object... args) {
        Long n = jdbc.queryForObject(sql, Long.class, args);
        return n == null ? 0 : n;
    }
}
