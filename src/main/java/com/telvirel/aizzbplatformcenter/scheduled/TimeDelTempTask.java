/*
 * On a cron schedule taken from file.delTempTime, deletes a temp directory under the classpath
 * root. It then deletes a second temp directory under the path that remains after stripping
 * WEB-INF/classes/ from it. Each directory is removed through FileUtil.delFile only when it
 * exists, and only a URISyntaxException is caught.
 */
package com.telvirel.aizzbplatformcenter.scheduled;

import com.telvirel.aizzbcommon.util.common.FileUtil;

import java.io.File;
import java.net.URISyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class TimeDelTempTask {
    private static final Logger log = LoggerFactory.getLogger(TimeDelTempTask.class);

    /**
     * 定时清理temp文件夹
     */
    @Scheduled(cron = "${file.delTempTime}")
    public void delGbsTempFile() {
        try {
            log.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>platformcenter start delete temp");
            // getResource("") resolves the classpath root directory. Converting it to a URI and
            // taking getPath decodes escapes such as %20 in folder names.
            String path = TimeDelTempTask.class.getClassLoader().getResource("").toURI().getPath();
            log.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>classpath:" + path);
            String tempPath = path + File.separator + "temp";
            log.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>tempPath:" + tempPath);

            File file = new File(tempPath);
            if (file.exists()) {
                FileUtil.delFile(tempPath);
            }
            //tomcat的temp文件
            path = path.replace("WEB-INF/classes/", "");
            path = path.replace("file:/", "");

            tempPath = path + File.separator + "temp";
            log.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>rootpath:" + tempPath);

            File folder = new File(tempPath);
            if (folder.exists()) {
                FileUtil.delFile(tempPath);
            }
            log.debug(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>platformcenter end delete temp");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
}
