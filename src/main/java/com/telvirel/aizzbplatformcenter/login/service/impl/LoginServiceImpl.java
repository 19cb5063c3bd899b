/*
 * Authenticates platform users and builds the cached session object that later requests read.
 * Password login and password-free generate both look up a non-deleted SysUser, check it is
 * enabled, then call packLoginUser. That method applies the user-count limit and any pluggable
 * login validators, then calls getPermission, which fills a LoginUser, issues a key and token and
 * caches it. It then adds the data-center flag and saves the user record. getMenuInfo later reads
 * the logged-in user from AuthUtil and returns the resource codes allowed for one business area.
 */
package com.telvirel.aizzbplatformcenter.login.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import com.telviRel.framework.auth.BaseZzbLoginUser;
import com.telviRel.framework.exception.ApiException;
import com.telviRel.framework.util.JWTUtil;
import com.telviRel.framework.vo.ReturnMsg;
import com.telviRel.objectid.util.GuidUtil;
import com.telvirel.aizzbbm.utils.SystemDiskUtil;
import com.telvirel.aizzbcommon.util.common.DesUtilsPadding;
import com.telvirel.aizzbcommon.util.system.auth.AuthUtil;
import com.telvirel.aizzbcommon.util.system.auth.BaseLoginUserConvert;
import com.telvirel.aizzbcommon.util.system.auth.LoginUser;
import com.telvirel.aizzbconfig.cache.PlatformCacheUtils;
import com.telvirel.aizzbconfig.config.handle.BussinessLoginValidHandle;
import com.telvirel.aizzbconfig.config.handle.ServiceIntercepterHandle;
import com.telvirel.aizzbplatformcenter.authority.domain.model.SysUser;
import com.telvirel.aizzbplatformcenter.authority.service.SysUserService;
import com.telvirel.aizzbplatformcenter.login.controller.LoginController;
import com.telvirel.aizzbplatformcenter.login.service.LoginService;
import com.telvirel.aizzbplatformcenter.strategy.business.LoginProcedure;
import com.telvirel.aizzbplatformcenter.system.domain.model.SysMoudle;
import com.telvirel.aizzbplatformcenter.system.service.SysConfigService;
import com.telvirel.aizzbplatformcenter.system.service.SysMoudleService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.crypto.hash.Sha256Hash;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class LoginServiceImpl implements LoginService {

    private static final Logger logger = LoggerFactory.getLogger(LoginController.class);

	@Autowired
	private SysUserService sysUserService;

	@Autowired
    private SysMoudleService sysMoudleService;

	@Autowired
	private SysConfigService sysConfigService;

	/**
	 * Optional extension point: it stays null when no LoginProcedure bean exists, so getPermission
	 * calls it only after a null check.
	 */
	@Autowired(required=false)
	private LoginProcedure loginProcedure ;

	@Autowired
	private ServiceIntercepterHandle serviceIntercepterHandle;

	@Override
	public LoginUser login(String username, String password, HttpServletRequest request) throws Exception {
		if (StringUtils.isAnyBlank(username, password)) {
			logger.warn("com.telviRel.authenticate.api.auth.controller.AuthController#login(java.lang.String, java.lang.String), warnMsg={}",
					"用户名或密码不能为空");
			throw new RuntimeException("用户名或密码不能为空");
		}
		// The probe object acts as a query filter: only users with this name and delFlag "0" are
		// returned, and only the first match is used.
		SysUser sysuser = new SysUser();
		sysuser.setUserName(username);
		sysuser.setDelFlag("0");
		List<SysUser> users = sysUserService.select(sysuser);
		if (users != null && users.size() > 0) {
			sysuser = users.get(0);
			// A password is accepted if the stored value equals either its DES-padded encryption
			// or its SHA-256 hex digest.
			if (!sysuser.getPassword().equals(DesUtilsPadding.encrypt(password))&&!sysuser.getPassword().equals(new Sha256Hash(password).toHex())) {
				String condigByKey = sysConfigService.selectCommonUseKey("locktime");
				// With no "locktime" setting, failures are neither counted nor locked.
				if (StringUtils.isBlank(condigByKey)) {
					throw new RuntimeException("密码错误");
				}
				Integer locktime = Integer.parseInt(condigByKey);
				Integer loginCount = sysuser.getLoginCount();
				sysuser.setLoginCount(loginCount + 1);
				// 禁用账号
				String disableFlag = sysuser.getDisableFlag();
				// Example: locktime 5 and stored count 2 give a new count of 3; since 5 > 3 the
				// count is saved and the message reports 5-2-1 = 2 tries left. A stored count of 4
				// gives 5, which is not below 5, so the account is disabled and its count reset to
				// 0.
				if (locktime > loginCount + 1 && !"1".equals(disableFlag)) {
					sysUserService.updateByPrimaryKey(sysuser);
					throw new RuntimeException(
							String.format("密码错误，用户登录名：%s，还有" + (locktime - loginCount - 1) + "次尝试机会", username));
				} else {
					sysuser.setDisableFlag("1");
					sysuser.setLoginCount(0);
					sysUserService.updateByPrimaryKey(sysuser);
					throw new RuntimeException(String.format("密码错误，用户登录名：%s，已锁定，请联系管理员", username));
				}
			}
			// A matching SHA-256 value is replaced in memory by the DES form; packLoginUser's
			// updateByPrimaryKey later persists it.
			if(sysuser.getPassword().equals(new Sha256Hash(password).toHex())){
				sysuser.setPassword(DesUtilsPadding.encrypt(password));
			}
			if ("1".equals(sysuser.getDelFlag()) || "1".equals(sysuser.getDisableFlag())) {
				throw new RuntimeException(String.format("用户登录名：%s，被禁用，请联系管理员", username));
			}
			LoginUser loginUser = packLoginUser(sysuser);
			logger.info("用户登录, user={}", sysuser);
			return loginUser;
		} else {
			throw new RuntimeException("用户名错误");
		}
	}

	/**
	 * 组装loginuser
	 * @param sysuser
	 * @return
	 * @throws Exception
	 */
	public LoginUser packLoginUser(SysUser sysuser)
			throws Exception {
		// Admins (isAdmin "1") skip both this user-count limit and the custom validators below.
		boolean withinUserLimit = sysUserService.checkUserCount(0);//是否还有坑位
        //管理员不控制用户数
		boolean notAdmin = !Objects.equals(sysuser.getIsAdmin(),"1");
		if (!withinUserLimit && notAdmin) {
			throw new ApiException("当前系统中存在的用户数量大于最大上限,请联系系统管理员");
		}

		//开发者自定义罗辑
		List<BussinessLoginValidHandle> bussinessLoginValidHandleList = serviceIntercepterHandle.getBussinessLoginValidHandle(BussinessLoginValidHandle.class);
		if(bussinessLoginValidHandleList!=null && notAdmin){
			for(BussinessLoginValidHandle bussinessLoginValidHandle:bussinessLoginValidHandleList){
				// Validators run in list order; the first one returning status 40 aborts login
				// with its message.
				ReturnMsg valid = bussinessLoginValidHandle.valid();
				// 状态40表示校验失败
				if(Objects.equals(Integer.valueOf(40),Integer.valueOf(valid.getStatus()))){
					throw new ApiException(valid.getMsg());
				}
			}
		}
		LoginUser t_loginUser = getPermission(sysuser);
		if (null == t_loginUser) {
			logger.warn("用户未授权, user={}", t_loginUser);
			throw new ApiException(-1, "用户未授权");
		}
		LoginUser loginUser = hasDataCenter(t_loginUser);
		// Runs only after permissions are built, so a failed check leaves lastLgTime and
		// loginCount unchanged. Saving the whole record also stores any password or password-time
		// change made earlier in this login.
		sysuser.setLastLgTime(new Date());
		sysuser.setLoginCount(0);
		sysUserService.updateByPrimaryKey(sysuser);
		logger.info("用户登录, user={}", sysuser);
		// Disk usage is attached only when isAdmin is "1" and personType is "admin"; either alone
		// is not enough.
		boolean isAdmin = Objects.equals(sysuser.getIsAdmin(),"1") && Objects.equals(sysuser.getPersonType(),"admin");
		if(isAdmin){
			loginUser.setBmMsg(SystemDiskUtil.getDeskUsage().toString());
		}
		String openType = sysConfigService.selectCommonUseKey("openType");
		// Missing or empty openType is sent as "0".
		loginUser.setOpenType(StringUtils.isEmpty(openType) ? "0" : openType);
		return loginUser;
	}

	/**
	 * 获取用户权限
	 *
	 * @param sysuser
	 * @return
	 */
	@Transactional(rollbackFor = Exception.class)
	public LoginUser getPermission(SysUser sysuser) {
		LoginUser loginUser = new LoginUser();
		// Copies same-named properties from the user record, then layers on the department
		// setting, user data and module data before the session key is made.
		BeanUtils.copyProperties(sysuser, loginUser);
		// 获取部门显示配置
		String deptType = sysConfigService.selectCommonUseKey("deptType");
		loginUser.setDaptType(deptType);
		// 将用户相关数据写入登录用户
		sysUserService.getData4LoginUser(loginUser);
		// 在用户信息上附带用户模块信息
		sysMoudleService.initPersonMoudle(loginUser);
		if (null != loginUser) {
			// 生成key和token
			loginUser.setKey(GuidUtil.get());
			// 缓存token使用
			Map<String, Object> t_maps = new HashMap<>();
			t_maps.put("key", loginUser.getKey());
			String token = JWTUtil.generateToken(t_maps);
			loginUser.setToken(token);

			// A blank "timeout" setting falls back to 3600, and the value is passed unchanged to
			// both cache writes.
			String condigByKey = sysConfigService.selectCommonUseKey("timeout");
			if (StringUtils.isBlank(condigByKey)) {
				condigByKey = "3600";
			}
			long timeout = Long.parseLong(condigByKey);
			if (!Objects.isNull(loginProcedure)) {
				// The extension may return a different LoginUser instance, and the fields set
				// after it go on that instance.
				loginUser = loginProcedure.handleDept(loginUser);
			}
			loginUser.setChangePassword(handlerChangePassword(sysuser));
			// The same key holds the full LoginUser under S_CACHE_KEY and a reduced
			// BaseZzbLoginUser under "baseLoginUser", with the same timeout.
			PlatformCacheUtils.hset(LoginUser.S_CACHE_KEY, loginUser.getKey(), loginUser, timeout);
			//提供扩展出去的返回参数
			BaseZzbLoginUser baseZzbLoginUser= BaseLoginUserConvert.getBaseZzbLoginUser(loginUser);
			PlatformCacheUtils.hset("baseLoginUser",loginUser.getKey(),baseZzbLoginUser,timeout);
		}
		return loginUser;
	}

	// 0无需修改密码,1提示修改密码,2首次登陆提示,3强制修改密码
	public String handlerChangePassword(SysUser sysuser) {
		String loginCycleOnOff = sysConfigService.getCondigByKey("loginCycleOnOff");
		String weakPassword = sysConfigService.getCondigByKey("pdNormalOrStrong");// 获取是否是弱密码
		if (StringUtils.isEmpty(weakPassword)) {
			weakPassword = "off";
		}
		String changePassword = "0";
		if ("on".equals(loginCycleOnOff)) {// 循环登陆开启
			if ("1".equals(sysuser.getFristFlag())) {
				changePassword = "2";
			} else {
				Date lastUpdatePasswordTime = sysuser.getLastUpdatePasswordTime();
				if (lastUpdatePasswordTime == null) {
					SysUser user = new SysUser();
					user.setId(sysuser.getId());
					user.setLastUpdatePasswordTime(new Date());
					sysUserService.updateByPrimaryKeySelective(user);
					// packLoginUser later saves sysuser whole; keep the new time there too
					sysuser.setLastUpdatePasswordTime(user.getLastUpdatePasswordTime());
				} else {
					// Math.abs keeps a future timestamp from giving a negative age; TimeUnit
					// truncates to whole days.
					long diffInMillies = Math.abs(System.currentTimeMillis() - lastUpdatePasswordTime.getTime());
					long diff = TimeUnit.DAYS.convert(diffInMillies, TimeUnit.MILLISECONDS);
					String password = null;
					try {
						// A stored value that fails to decrypt leaves password null, which
						// suppresses the prompt below.
						password = DesUtilsPadding.decrypt(sysuser.getPassword());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Example: with "pdNormalOrStrong" on, a password changed 10 days ago gives 10
					// ≥ 7, so "1". With it off, 10 < 30 keeps "0". Any value other than "on" or
					// "off" never prompts.
					if (StringUtils.isNotEmpty(password) && "on".equals(weakPassword) && (diff >= 7)) {
						changePassword = "1";
					} else if (StringUtils.isNotEmpty(password) && "off".equals(weakPassword) && (diff >= 30)) {
						changePassword = "1";
					}
				}
			}
		}
		String forceChange = sysConfigService.getCondigByKey("forceChange");// 强制修改密码
		if (StringUtils.isEmpty(forceChange)) {
			forceChange = "on";
		}
		// "forceChange" defaults to "on", so an ordinary prompt "1" becomes a forced change "3"
		// unless it is explicitly set otherwise.
		if (forceChange.equals("on") && changePassword.equals("1")) {
			changePassword = "3";
		}
		return changePassword;

	}

	@Override
	public JSONObject getMenuInfo(String biz) {
		JSONObject jsonResult = new JSONObject();

		LoginUser user = AuthUtil.getUser();
		Map<String, Object> params = Maps.newHashMap();
		params.put("biz",biz);
		params.put("roleType", "0");
		// 非admin返回模块下拥有按钮权限的按钮列表
		List<String> resourceList = null;
		// Only isAdmin "0" takes the per-user lookup; any other value, including null, uses the
		// personType configuration branch.
		if ("0".equals(user.getIsAdmin())) {
			params.put("userId", user.getId());
			List<Map<String, String>> moduleResources = sysMoudleService.getModuleResources(params);
			if(!moduleResources.isEmpty()) {
				// 获取第一个元素的resourceCode
				String resourceCode = moduleResources.get(0).get("resourceCode");
				// Strips the biz prefix and one separator character. Example: biz "rim" and
				// resourceCode "rim:a,b" give "a,b", which splits into [a, b] on either an ASCII
				// or a full-width comma.
				String resourceCodeStr = resourceCode.substring(biz.length()+1);
				resourceList = Arrays.asList(resourceCodeStr.split(",|，"));
			}
		} else {
			String personType = user.getPersonType();
			//admin菜单设置
			String condigByKey = sysConfigService.getCondigByKey(personType);
			// 正常去biz获取对应模块下的按钮
			if (StringUtils.isNotEmpty(condigByKey)) {
				JSONObject object = JSON.parseObject(condigByKey);
				if(object!=null && object.containsKey(biz)){
					// The config value is a JSON object mapping each biz to a string; codes follow
					// its first "@". With no "@", indexOf gives -1 and the whole string is used.
					String bizValue = (String) object.get(biz);
					String resourceCodeStr = bizValue.substring(bizValue.indexOf("@")+1);
					resourceList = Arrays.asList(resourceCodeStr.split(",|，"));
				}
			}
		}
		// Arrays.asList gives a fixed-size list, so the codes are copied into an ArrayList before
		// anything is removed or inserted.
		List<String> resourceListNew=new ArrayList<>();
		if(CollectionUtils.isNotEmpty(resourceList)){
			resourceListNew.addAll(resourceList);
			// rim模块下将overview移到首位
			if("rim".equals(biz) && resourceList.contains("overview")){
				// Walks backward so removals do not shift unvisited indexes; every "overview" is
				// dropped and then one is put first.
				for(int i=resourceListNew.size()-1;i>=0;i--){
					if(resourceListNew.get(i).equals("overview")){
						resourceListNew.remove(i);
					}
				}
				resourceListNew.add(0,"overview");
			}
		}
		jsonResult.put("menuResource", resourceListNew);
		jsonResult.put("userName", user.getUserName());
		jsonResult.put("showName", user.getShowname());
		jsonResult.put("userId", user.getId());
		jsonResult.put("deptId", user.getB000());
		jsonResult.put("userPhoto", user.getUserPhoto());
		// The business department is resolved for the requested biz, while deptId and deptName
		// come from the user's own fields.
		jsonResult.put("busDeptId", user.getBizDeptByBiz(biz));
		jsonResult.put("deptName", user.getB0101());
		return jsonResult;
	}

	//免密登录
	@Override
	public LoginUser generate(String username, String id) throws Exception {
		// Password-free login: the user must match both name and id and be enabled. No password is
		// checked, and the failure counter is never used here.
		SysUser sysuser = new SysUser();
		sysuser.setUserName(username);
		sysuser.setId(id);
		sysuser.setDelFlag("0");
		List<SysUser> users = sysUserService.select(sysuser);
		if (users != null && users.size() != 0) {
			sysuser = users.get(0);
			if ("1".equals(sysuser.getDelFlag()) || "1".equals(sysuser.getDisableFlag())) {
				throw new RuntimeException("用户被禁用，请联系管理员");
			}
			return packLoginUser(sysuser);
		} else {
			throw new RuntimeException("没有找到相关用户");
		}
	}

	/**
	 * 是否存在数据中心模块
	 * @return
	 */
	private LoginUser hasDataCenter (LoginUser user) {
		// getSysMoudleList is called with null, and dataCenter is "1" when any returned module has
		// code "data".
		List<SysMoudle> modules = sysMoudleService.getSysMoudleList(null);
		List<SysMoudle> dataModules = modules.stream().filter(k -> "data".equals(k.getCode())).collect(Collectors.toList());
		if(CollectionUtils.isNotEmpty(dataModules)) {
			user.setDataCenter("1");
		} else {
			user.setDataCenter("0");
		}
		String statisticsSystem=sysConfigService.selectCommonUseKey("statisticsSystem");
		// An empty "statisticsSystem" setting leaves whatever value the copied user already
		// carried.
		if(StringUtils.isNotEmpty(statisticsSystem)){
			user.setStatisticsSystem(statisticsSystem);
		}
		return user;
	}


}
