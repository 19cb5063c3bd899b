/*
 * Spring calls registerBeanDefinitions once per class carrying CustomMapperScan, and each call
 * binds one module's mapper interfaces to a SqlSessionTemplate. The platform module's data source,
 * SqlSessionFactory, template and transaction manager are registered first if absent. Another
 * module gets its own set only when it configures a datasource url; otherwise its mapper XML
 * resources are appended to an existing factory's mapperLocations and it gets a transaction
 * manager over that factory's data source. The static registeredDataSources map lets a module
 * whose database identity matches an earlier one reuse that module's beans. Mapper locations come
 * from mybatis.*.mapper-locations keys, preferring one suffixed with the url's database type.
 */
package com.telvirel.aizzbcommon.modulemanage;

import com.alibaba.druid.pool.DruidDataSource;
import com.telvirel.aizzbcommon.config.JasyptConfig;
import com.telvirel.aizzbcommon.modulemanage.annotation.CustomMapperScan;
import com.telvirel.aizzbcommon.util.common.DataSourceUtil;
import com.telvirel.aizzbplatformcenter.constant.AizzbPlatformConst;
import com.telvirel.aizzbplatformcenter.strategy.databack.DataBackStrategy;
import com.ulisesbocchio.jasyptspringboot.detector.DefaultPropertyDetector;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.ArrayUtils;
import org.jasypt.properties.PropertyValueEncryptionUtils;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.SqlSessionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanNameGenerator;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.ResourceLoaderAware;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.annotation.AnnotationAttributes;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.Environment;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.util.ClassUtils;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

import tk.mybatis.spring.mapper.ClassPathMapperScanner;
import tk.mybatis.spring.mapper.MapperFactoryBean;

/**
 * Spring invokes setEnvironment and setResourceLoader on an import registrar before
 * registerBeanDefinitions, so both fields are set when registration runs.
 */
public class CustomMapperScannerRegistrar implements ImportBeanDefinitionRegistrar,ResourceLoaderAware,EnvironmentAware {

    public static final Logger LOGGER = LoggerFactory.getLogger(CustomMapperScannerRegistrar.class);

    private ResourceLoader resourceLoader;
    /**
     * Every property lookup and Binder call in this class reads this environment, so it holds raw
     * values, including encrypted ones that are decrypted here by hand.
     */
    private ConfigurableEnvironment environment;
    /**
     * Maps the identity string from generateDataSourceIdentity to the first module registered with
     * that database; being static, it is shared by every instance in the JVM.
     */
    private  static Map<String,String> registeredDataSources = new HashMap<>();
    //不同的模块有不同的版本号
    public static ConcurrentHashMap<String, String> registeredVersionSources = new ConcurrentHashMap<>();

    /**
     * Resolves which SqlSessionTemplate the module uses, then scans the module's packages for
     * mapper interfaces bound to that template. It ends by recording the module version.
     */
    @Override
    public void registerBeanDefinitions(AnnotationMetadata importingClassMetadata, BeanDefinitionRegistry registry) {
        // If the importing class has no CustomMapperScan attributes, fromMap returns null and
        // nothing is registered.
        AnnotationAttributes annoAttrs = AnnotationAttributes.fromMap(importingClassMetadata.getAnnotationAttributes(CustomMapperScan.class.getName()));
        if (annoAttrs == null){
            return;
        }
        String moduleId = annoAttrs.getString("moduleId");
        // Runs before any module branch so the platform's SqlSessionFactory and DataSource
        // definitions exist when mergeMapperLocations and createTransactionManager look them up by
        // name.
        registerPlatformSqlSessionIfAbsent(registry);
        String sqlSessionTemplateRef = null;
        if (AizzbPlatformConst.MODULE_ID.equals(moduleId)){//基础包模块
            sqlSessionTemplateRef = generateSqlSessionTemplateBeanNameFromModuleId(AizzbPlatformConst.MODULE_ID);
        }else{
            // Even with its own url, createSqlSessionTemplate can return another module's template
            // when the database identity was already registered.
            if (dataSourceConfigured(moduleId,registry)){ //如果配置了模块的数据库url，则认为模块有独立的数据库
                sqlSessionTemplateRef = createSqlSessionTemplate(moduleId, registry, false);
            }else{//此时基础包模块的SqlSessionFactory已配置mapperLocations属性,将本模块的mapperLocation附加进去
                mergeMapperLocations(moduleId,AizzbPlatformConst.MODULE_ID,registry);
                // The module still gets its own moduleId+TransactionManager bean, built on the
                // platform's DataSource, so injection by that name works in both branches.
                createTransactionManager(moduleId, AizzbPlatformConst.MODULE_ID, registry, false);
                sqlSessionTemplateRef = generateSqlSessionTemplateBeanNameFromModuleId(AizzbPlatformConst.MODULE_ID);
            }
        }
        //扫描模块的mapper接口，并让其使用模块对应的SqlSessionTemplate
        ClassPathMapperScanner scanner = new ClassPathMapperScanner(registry);

        // Without a resource loader the scanner keeps its own default.
        if (this.resourceLoader != null) {
            scanner.setResourceLoader(this.resourceLoader);
        }

        // Each attribute is compared with the placeholder type it defaults to (Annotation, Class,
        // BeanNameGenerator, MapperFactoryBean); only a value other than the placeholder changes
        // the scanner.
        Class<? extends Annotation> annotationClass = annoAttrs.getClass("annotationClass");
        if (!Annotation.class.equals(annotationClass)) {
            scanner.setAnnotationClass(annotationClass);
        }

        Class<?> markerInterface = annoAttrs.getClass("markerInterface");
        if (!Class.class.equals(markerInterface)) {
            scanner.setMarkerInterface(markerInterface);
        }

        Class<? extends BeanNameGenerator> generatorClass = annoAttrs.getClass("nameGenerator");
        if (!BeanNameGenerator.class.equals(generatorClass)) {
            // instantiateClass needs an accessible no-argument constructor on the configured
            // generator class, and fails registration otherwise.
            scanner.setBeanNameGenerator(BeanUtils.instantiateClass(generatorClass));
        }

        Class<? extends MapperFactoryBean> mapperFactoryBeanClass = annoAttrs.getClass("factoryBean");
        if (!MapperFactoryBean.class.equals(mapperFactoryBeanClass)) {
            scanner.setMapperFactoryBean(BeanUtils.instantiateClass(mapperFactoryBeanClass));
        }
        // The template name comes from the module resolution above, not from the annotation, while
        // the factory name is taken from the annotation as given.
        scanner.setSqlSessionTemplateBeanName(sqlSessionTemplateRef);
        scanner.setSqlSessionFactoryBeanName(annoAttrs.getString("sqlSessionFactoryRef"));

        // Packages from value and basePackages skip blank entries, and each basePackageClasses
        // entry adds its class's package; duplicates are kept, so value {"a.b"} with
        // basePackageClasses {a.b.X.class} gives ["a.b", "a.b"].
        List<String> basePackages = new ArrayList<String>();
        for (String pkg : annoAttrs.getStringArray("value")) {
            if (StringUtils.hasText(pkg)) {
                basePackages.add(pkg);
            }
        }
        for (String pkg : annoAttrs.getStringArray("basePackages")) {
            if (StringUtils.hasText(pkg)) {
                basePackages.add(pkg);
            }
        }
        for (Class<?> clazz : annoAttrs.getClassArray("basePackageClasses")) {
            basePackages.add(ClassUtils.getPackageName(clazz));
        }

        //通用 Mapper 配置
        String mapperHelperRef = annoAttrs.getString("mapperHelperRef");
        String[] properties = annoAttrs.getStringArray("properties");
        // Precedence is mapperHelperRef, then the properties array, then the Spring Environment.
        if (StringUtils.hasText(mapperHelperRef)) {
            scanner.setMapperHelperBeanName(mapperHelperRef);
        } else if (properties != null && properties.length > 0) {
            scanner.setMapperProperties(properties);
        } else {
            // A failure here is logged as a warning only, and scanning still goes on with the
            // scanner's current mapper settings.
            try {
                scanner.setMapperProperties(environment);
            } catch (Exception e) {
                LOGGER.warn("只有 Spring Boot 环境中可以通过 Environment(配置文件,环境变量,运行参数等方式) 配置通用 Mapper，其他环境请通过 @MapperScan 注解中的 mapperHelperRef 或 properties 参数进行配置!" +
                        "如果你使用 tk.mybatis.mapper.session.Configuration 配置的通用 Mapper，你可以忽略该错误!", e);
            }
        }

        // Filters must be registered before doScan so the annotation and marker interface settings
        // take effect.
        scanner.registerFilters();
        scanner.doScan(StringUtils.toStringArray(basePackages));
        //将当前模块的版本号登记到registeredVersionSources中
        addVersionToCollections(moduleId);
    }

    /**
     * 将当前模块的版本号登记到registeredVersionSources中，未配置时使用V1.0.0.0
     * @param moduleId
     */
    private void addVersionToCollections(String moduleId) {
        registeredVersionSources.put(moduleId,environment.getProperty(String.format("%s.version",moduleId),"V1.0.0.0"));
    }

    /**
     * Registers the platform beans as primary only when its template bean name is not yet in the
     * registry, so repeated imports register them once.
     */
    private void registerPlatformSqlSessionIfAbsent(BeanDefinitionRegistry registry) {
        String moduleId = AizzbPlatformConst.MODULE_ID;
        String beanName = generateSqlSessionTemplateBeanNameFromModuleId(moduleId);
        boolean exists = registry.containsBeanDefinition(beanName);
        if (exists){
            return;
        }
        createSqlSessionTemplate(moduleId,registry,true);
    }

    /**
     * Resolves the module's mapper resources and prepends them to the target factory definition's
     * mapperLocations. getBeanDefinition throws if the target factory is not registered. When the
     * target has no mapperLocations, ArrayUtils.addAll returns just the module's resources.
     */
    private void mergeMapperLocations(String moduleId, String targetModuleId, BeanDefinitionRegistry registry) {
        if(AizzbPlatformConst.MODULE_ID.equals(moduleId)){
            throw new IllegalStateException("不支持把平台的mapper合并到其它业务模块");
        }
        //先把本模块的mapperLocations读出来
        Resource[] resources = resolveMapperLocations(moduleId);
        //再把目标模块的读出来
        BeanDefinition factory = registry.getBeanDefinition(targetModuleId + "SqlSessionFactory");
        // createSqlSessionTemplate stores this property as a Resource[], which is what makes the
        // cast hold.
        Resource[] mapperLocations = (Resource[]) factory.getPropertyValues().get("mapperLocations");
        Resource[] mergedResources = ArrayUtils.addAll(resources,mapperLocations);
        factory.getPropertyValues().addPropertyValue("mapperLocations",mergedResources);
    }
    /**
     * The module id is used unchanged in datasource and mapper-location key names.
     */
    private String determineModuleIdInConfigFile(String moduleId) {
        return moduleId;
    }

    /**
     * True when spring.datasource.<moduleId>.url has a non-empty value; for the platform module
     * the key is spring.datasource.url.
     */
    private boolean dataSourceConfigured(String moduleId, BeanDefinitionRegistry registry) {
        String prefix = generateDataSourceConfigPrefix(moduleId);
        String dataSourceUrlKey = String.format("%s.url", prefix);
        String value = environment.getProperty(dataSourceUrlKey);
        return !StringUtils.isEmpty(value);
    }
    /**
     * For example, "order" gives "orderSqlSessionTemplate".
     */
    private String generateSqlSessionTemplateBeanNameFromModuleId(String moduleId) {
        return moduleId + "SqlSessionTemplate";
    }
    /**
     * Binds and decrypts the datasource settings, then either reuses a module already registered
     * for the same database identity or registers new beans. For moduleId "order" these are
     * orderDataSourceProperties, orderDataSource, orderSqlSessionFactory, orderSqlSessionTemplate
     * and orderTransactionManager. It returns the template bean name to use.
     */
    private String createSqlSessionTemplate(String moduleId, BeanDefinitionRegistry registry,boolean isPrimary) {
        DataSourceProperties dsProperties;
        DruidDataSource dataSource;
        String prefix = generateDataSourceConfigPrefix(moduleId);
        // BindResult.get throws NoSuchElementException when nothing is bound under the prefix.
        dsProperties = Binder.get(this.environment).bind(prefix, Bindable.of(DataSourceProperties.class)).get();//属性与值的绑定,通过yml文件配置的数据库配置参数配置到dsProperties
        // Decryption must come before fillDriverClassName and getIfHasRegistered, since both read
        // the url.
        handlerJasyptDataSourceProperties(dsProperties);//进行解密
        fillDriverClassName(dsProperties);
        String registeredModuleId = getIfHasRegistered(dsProperties);
        // An identity recorded by an earlier context in the same JVM counts only when its module's
        // beans are in this registry.
        if (registeredModuleId != null && registry.containsBeanDefinition(registeredModuleId + "SqlSessionFactory")){
            mergeMapperLocations(moduleId, registeredModuleId, registry);
            createTransactionManager(moduleId, registeredModuleId, registry, false);
            return generateSqlSessionTemplateBeanNameFromModuleId(registeredModuleId);
        }
        //得到一个druidDataSource
        dataSource = Binder.get(this.environment).bind(prefix, Bindable.of(DruidDataSource.class)).get();
        handlerJasyptDataSource(dataSource);
        // The driver class comes from the url-derived value in dsProperties, replacing whatever
        // was bound for the pool.
        dataSource.setDriverClassName(dsProperties.getDriverClassName());
        if (!AizzbPlatformConst.MODULE_ID.equals(moduleId)){
            //跟基线数据库保持一致
            fillDataSourceWithPlatformConfigIfAbsent(moduleId,dsProperties,dataSource);
        }
        // Both objects are already built, so they are registered as SimpleObjectFactoryBean
        // definitions holding the instance; isPrimary is true only for the platform call.
        registerFactoryBeanDefinition(moduleId+"DataSourceProperties", dsProperties, registry,isPrimary);//注册模块的DataSourceProperties
        registerFactoryBeanDefinition(moduleId+"DataSource", dataSource, registry,isPrimary);//注册模块的DataSource

        // mapperLocations is resolved to Resource[] now; later mergeMapperLocations calls append
        // other modules' resources to this same definition.
        Map<String,Object> properties = PropertiesMapBuilder.newBuilder(String.class, Object.class)
                .addProperty("configLocation",  resourceLoader.getResource(this.environment.getProperty("mybatis.config-location")))
                .addProperty("mapperLocations", resolveMapperLocations(moduleId))
                .build();
        // Passed as a name so registerBeanDefinition wraps it in a RuntimeBeanReference to the
        // module's DataSource bean.
        Map<String,String> nameRefProperties = PropertiesMapBuilder.newBuilder(String.class,String.class)
                .addProperty("dataSource",moduleId+"DataSource")
                .build();
        registerBeanDefinition(moduleId+"SqlSessionFactory", SqlSessionFactoryBean.class,properties,nameRefProperties, registry,isPrimary);//注册模块的SqlSessionFactory
        String beanName = generateSqlSessionTemplateBeanNameFromModuleId(moduleId);
        AbstractBeanDefinition beanDefinition = BeanDefinitionBuilder.genericBeanDefinition(SqlSessionTemplate.class).addConstructorArgReference(moduleId+"SqlSessionFactory").getBeanDefinition();
        beanDefinition.setPrimary(isPrimary);
        registry.registerBeanDefinition(beanName, beanDefinition);//注册模块的SqlSessionTemplate
        AbstractBeanDefinition txManager = BeanDefinitionBuilder.genericBeanDefinition(DataSourceTransactionManager.class).addConstructorArgReference(moduleId+"DataSource").getBeanDefinition();
        txManager.setPrimary(isPrimary);
        //平台使用默认事务管理器的供注入使用
        registry.registerBeanDefinition(moduleId.equals(AizzbPlatformConst.MODULE_ID)?"transactionManager":moduleId+"TransactionManager", txManager);//注册模块的txManager
        // Recorded only after all beans are registered, so a later module with the same identity
        // finds a complete set to reuse.
        registeredDataSources.put(generateDataSourceIdentity(dsProperties), moduleId);
        return beanName;
    }

    /**
     * Each of url, username and password is decrypted only when the detector marks it as
     * encrypted; plain values stay as bound.
     */
    private void handlerJasyptDataSourceProperties(DataSourceProperties dataSourceProperties) {
        DefaultPropertyDetector defaultPropertyDetector = new DefaultPropertyDetector();
        String url = dataSourceProperties.getUrl();
        String name = dataSourceProperties.getUsername();
        String password = dataSourceProperties.getPassword();
        if (defaultPropertyDetector.isEncrypted(url)) {
            String decrypt = PropertyValueEncryptionUtils.decrypt(url, JasyptConfig.stringEncryptor());
            dataSourceProperties.setUrl(decrypt);
        }
        if (defaultPropertyDetector.isEncrypted(name)) {
            String decrypt = PropertyValueEncryptionUtils.decrypt(name, JasyptConfig.stringEncryptor());
            dataSourceProperties.setUsername(decrypt);
        }
        if (defaultPropertyDetector.isEncrypted(password)) {
            String decrypt = PropertyValueEncryptionUtils.decrypt(password, JasyptConfig.stringEncryptor());
            dataSourceProperties.setPassword(decrypt);
        }
    }

    /**
     * Mirrors handlerJasyptDataSourceProperties for the pool, which was bound from the raw
     * environment values.
     */
    private void handlerJasyptDataSource(DruidDataSource druidDataSource) {
        DefaultPropertyDetector defaultPropertyDetector = new DefaultPropertyDetector();
        String url = druidDataSource.getUrl();
        String userName = druidDataSource.getUsername();
        String password = druidDataSource.getPassword();
        if (defaultPropertyDetector.isEncrypted(url)) {
            String decrypt = PropertyValueEncryptionUtils.decrypt(url, JasyptConfig.stringEncryptor());
            druidDataSource.setUrl(decrypt);
        }
        if (defaultPropertyDetector.isEncrypted(userName)) {
            String decrypt = PropertyValueEncryptionUtils.decrypt(userName, JasyptConfig.stringEncryptor());
            druidDataSource.setUsername(decrypt);
        }
        if (defaultPropertyDetector.isEncrypted(password)) {
            String decrypt = PropertyValueEncryptionUtils.decrypt(password, JasyptConfig.stringEncryptor());
            druidDataSource.setPassword(decrypt);
        }
    }

    /**
     * 查看模块数据源有什么配置项，未配置的以基线数据库的为准
     * @param moduleId
     * @param dsProperties
     * @param dataSource
     */
    private void fillDataSourceWithPlatformConfigIfAbsent(String moduleId, DataSourceProperties dsProperties, DruidDataSource dataSource) {
        generateDataSourceConfigPrefix(moduleId);
        // The platform pool is bound fresh from spring.datasource; each check below treats a value
        // equal to the constant it is compared with as unset and takes the platform's value
        // instead.
        DruidDataSource platformdataSource = Binder.get(this.environment).bind(generateDataSourceConfigPrefix(AizzbPlatformConst.MODULE_ID), Bindable.of(DruidDataSource.class)).get();
        // With no dbType on the module pool, both the properties' type and the pool's dbType come
        // from the platform configuration.
        if (dataSource.getDbType() == null){
            DataSourceProperties platformdsProperties = Binder.get(this.environment).bind(generateDataSourceConfigPrefix(AizzbPlatformConst.MODULE_ID), Bindable.of(DataSourceProperties.class)).get();
            dsProperties.setType(platformdsProperties.getType());
            dataSource.setDbType(platformdataSource.getDbType());
        }
        if (dataSource.getDriverClassName() == null){
            dataSource.setDriverClassName(dsProperties.getDriverClassName());
        }
        if (dataSource.getMinIdle() == 0){
            dataSource.setMinIdle(platformdataSource.getMinIdle());
        }
        if (dataSource.getMaxActive() == 8){
            dataSource.setMaxActive(platformdataSource.getMaxActive());
        }
        if (dataSource.getInitialSize() == 0){
            dataSource.setInitialSize(platformdataSource.getInitialSize());
        }
        if (dataSource.getMaxWait() == -1){
            dataSource.setMaxWait(platformdataSource.getMaxWait());
        }
        if (dataSource.getTimeBetweenEvictionRunsMillis() == 60000){
            dataSource.setTimeBetweenEvictionRunsMillis(platformdataSource.getTimeBetweenEvictionRunsMillis());
        }
        if (dataSource.getValidationQuery() == DruidDataSource.DEFAULT_VALIDATION_QUERY){
            dataSource.setValidationQuery(platformdataSource.getValidationQuery());
        }
        // The three test flags are copied from the platform unconditionally, replacing any the
        // module set.
        dataSource.setTestWhileIdle(platformdataSource.isTestWhileIdle());
        dataSource.setTestOnBorrow(platformdataSource.isTestOnBorrow());
        dataSource.setTestOnReturn(platformdataSource.isTestOnReturn());
    }

    /**
     * For example, "order" gives "spring.datasource.order" and the platform module gives
     * "spring.datasource".
     */
    private String generateDataSourceConfigPrefix(String moduleId) {
        if (AizzbPlatformConst.MODULE_ID.equals(moduleId)){
            return "spring.datasource";
        }
        return "spring.datasource" + "." + determineModuleIdInConfigFile(moduleId);
    }
    /**
     * The driver class is always replaced by the one DataSourceUtil derives from the url, even
     * when one was configured.
     */
    private void fillDriverClassName(DataSourceProperties dsProperties) {
        String dbUrl = dsProperties.getUrl();
        String driverClassName = DataSourceUtil.determineDriverClassNameFromUrl(dbUrl);
        dsProperties.setDriverClassName(driverClassName);
    }
    /**
     * For moduleId "order" and the platform as transactionModuleId, this registers
     * "orderTransactionManager" with the platform DataSource bean as its constructor argument.
     */
    private void createTransactionManager(String moduleId, String transactionModuleId, BeanDefinitionRegistry registry,boolean isPrimary) {
        //为当前模块注册事务管理器，使用transactionModuleId对应的数据源
        AbstractBeanDefinition txManager = BeanDefinitionBuilder.genericBeanDefinition(DataSourceTransactionManager.class).addConstructorArgReference(transactionModuleId+"DataSource").getBeanDefinition();
        txManager.setPrimary(isPrimary);
        registry.registerBeanDefinition(moduleId+"TransactionManager", txManager);
    }

    /**
     * An empty url fails here with IllegalStateException; otherwise the identity is the string
     * form of DataBackStrategy.generateHostInfo for these properties.
     */
    private  String  generateDataSourceIdentity(DataSourceProperties dataSourceProperties){
        if (StringUtils.isEmpty(dataSourceProperties.getUrl())){
            throw new IllegalStateException("无效的数据库url");
        }
        return DataBackStrategy.generateHostInfo(dataSourceProperties).toString();
    }

    /**
     * Returns null when no module has recorded this identity yet.
     */
    private String getIfHasRegistered(DataSourceProperties dataSourceProperties) {
        String dataSourceIdentity = generateDataSourceIdentity(dataSourceProperties);
        return registeredDataSources.get(dataSourceIdentity);
    }

    /**
     * Values in properties are set as literals, while each nameRefProperties entry becomes a
     * RuntimeBeanReference resolved to the named bean; null or empty maps are skipped.
     */
    private void registerBeanDefinition(String beanName, Class<?> cls, Map<String,Object> properties, Map<String,String> nameRefProperties, BeanDefinitionRegistry registry,boolean isPrimary) {
        AbstractBeanDefinition bdf = BeanDefinitionBuilder.genericBeanDefinition(cls).getBeanDefinition();
        bdf.setPrimary(isPrimary);
        if (!CollectionUtils.isEmpty(properties)){
            bdf.getPropertyValues().addPropertyValues(properties);
        }
        if (!CollectionUtils.isEmpty(nameRefProperties)){
            nameRefProperties.forEach((name,value)->{
                bdf.getPropertyValues().addPropertyValue(name, new RuntimeBeanReference(value));
            });
        }
        registry.registerBeanDefinition(beanName, bdf);
    }

    /**
     * The object's runtime class is passed along with the object as targetObjectClass.
     */
    private void registerFactoryBeanDefinition(String beanName, Object bean, BeanDefinitionRegistry registry,boolean isPrimary) {
        Class<?> cls = bean.getClass();
        Map props = PropertiesMapBuilder.newBuilder(String.class, Object.class)
                .addProperty("targetObject", bean)
                .addProperty("targetObjectClass", cls)
                .build();
        registerBeanDefinition(beanName, SimpleObjectFactoryBean.class, props, null, registry,isPrimary);
    }

    /**
     * newBuilder's class arguments only fix the type parameters; it returns a raw builder, and
     * build hands back the internal map itself rather than a copy.
     */
    static class PropertiesMapBuilder<K,V> {
        private Map<K,V> map = new HashMap<>();

        static <K1,V1> PropertiesMapBuilder newBuilder(Class<? extends K1> k,Class<? extends V1> v){
            return new PropertiesMapBuilder<K1,V1>();
        }
        public PropertiesMapBuilder<K,V> addProperty(K key,V value){
            this.map.put(key,value);
            return this;
        }
        /**
         * Entries are copied one by one, so a key already present takes the new value.
         */
        public PropertiesMapBuilder<K,V> addProperties(Map<K,V> propValues){
            propValues.forEach((k,v)->{
                this.map.put(k,v);
            });
            return this;
        }
        public Map<K,V> build() {
            return this.map;
        }
    }


    @Override
    public void setEnvironment(Environment environment) {
        // The cast fails if Spring supplies an Environment that is not a ConfigurableEnvironment.
        this.environment = (ConfigurableEnvironment)environment;
    }

    @Override
    public void setResourceLoader(ResourceLoader resourceLoader) {
        this.resourceLoader = resourceLoader;
    }
    /**
     * Throws when no location setting is found. Otherwise it splits on commas without trimming and
     * resolves each pattern, which may use classpath*: and wildcards. A pattern that throws
     * IOException is skipped, so the result can be empty.
     */
    public Resource[] resolveMapperLocations(String moduleId) {

        String mapperLocationConfigStr = resolverMapperLocationConfigStr(moduleId);//先找到配置的SQL.xml存放路径,多个路径用","隔开
        if (mapperLocationConfigStr == null){
            throw new IllegalStateException("无效的mapperLocation配置： " + moduleId);
        }
        //把配置的各个路径解析成对应的资源
        String[] mapperLocations =  mapperLocationConfigStr.split(",");//转换成数组
        PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        List<Resource> resources = new ArrayList();
        if (mapperLocations != null) {
            for (String mapperLocation : mapperLocations) {
                try {
                    Resource[] mappers = resolver.getResources(mapperLocation);//Returns a Resource handle for the specified resource location
                    resources.addAll(Arrays.asList(mappers));
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return resources.toArray(new Resource[resources.size()]);
    }
    /**
     * The platform module only reads its dbType-suffixed key; other modules fall back to the key
     * without dbType.
     */
    private String resolverMapperLocationConfigStr(String moduleId) {

        String mapperLocationConfigStr = null;
        if (AizzbPlatformConst.MODULE_ID.equals(moduleId)){

            return readPlatformMapperLocationConfigByNewPrefix();
        }
        /*
         * 新的配置项名称后加了dbType,比如mysql、oracle等等，例如"classpath*:mapper/mysql/business/*.xml"。
         * 依次查找新的命名格式（配置项名称带dbType）和旧的命名格式（不带dbType）
         */
        //根据新的命名格式
        mapperLocationConfigStr = readMapperLocationConfigByNewPrefix(moduleId);
        if (mapperLocationConfigStr == null){
            //如果读不到新的配置，则继续按旧的命名格式查找
            mapperLocationConfigStr = environment.getProperty(generateMapperLocationsConfigName(moduleId));
        }

        //如果上述两种方式都读不到mapper的配置目录，则直接报错
        mapperLocationConfigStr = getCommonAndDbTypeMapperLocationString(moduleId, mapperLocationConfigStr);
        return mapperLocationConfigStr;
    }

    private String getCommonAndDbTypeMapperLocationString(String moduleId, String mapperLocationConfigStr) {
        if (mapperLocationConfigStr == null) {
            // A null configuration passes through so resolveMapperLocations can throw its error.
            return null;
        }
        //去掉路径中的dbType目录，并在最后一级前加上common目录，作为公共mapper的路径附加到原配置后
        String dbType = getDbTypeString(moduleId);
        String commonMapperLocationConfigStr = mapperLocationConfigStr.replaceAll("/"+dbType, "");
        if (!StringUtils.isEmpty(commonMapperLocationConfigStr)) {
            for (String commonLocation : commonMapperLocationConfigStr.split(",")) {
                int lastSlashIndex = commonLocation.lastIndexOf("/");
                String commonModuleMapperLocationConfigStr = commonLocation.substring(0,lastSlashIndex) + "/common" + commonLocation.substring(lastSlashIndex);
                mapperLocationConfigStr=  mapperLocationConfigStr + "," +commonModuleMapperLocationConfigStr;
            }
        }
        return mapperLocationConfigStr;
    }


    /**
     * The platform module uses "mybatis.mapper-locations"; moduleId "order" uses
     * "mybatis.order.mapper-locations".
     */
    private String generateMapperLocationsConfigName(String moduleId) {
        if (AizzbPlatformConst.MODULE_ID.equals(moduleId)){//基础包模块不变
            return "mybatis.mapper-locations";
        }
        String configModuleId = determineModuleIdInConfigFile(moduleId);
        return "mybatis"+"."+configModuleId+".mapper-locations";
    }

    /**
     * For moduleId "order" with a MySQL url the key read could be
     * "mybatis.order.mapper-locations.mysql", following the naming shown in
     * resolverMapperLocationConfigStr.
     */
    private String readMapperLocationConfigByNewPrefix(String moduleId) {
        String dbType = getDbTypeString(moduleId);
        return environment.getProperty(generateMapperLocationsConfigName(moduleId)+"."+dbType);
    }

    /**
     * A module with no url of its own takes its database type from the platform url, which is
     * decrypted first when encrypted.
     */
    private String getDbTypeString(String moduleId) {
        String prefix = generateDataSourceConfigPrefix(moduleId);
        String dbUrl = environment.getProperty(prefix+".url");
        if (org.apache.commons.lang3.StringUtils.isBlank(dbUrl)) {
            prefix = generateDataSourceConfigPrefix(AizzbPlatformConst.MODULE_ID);
            dbUrl = environment.getProperty(prefix + ".url");
        }
        //根据数据库url判断数据库类型
        return DataSourceUtil.determineDataSourceTypeFromURL(decryptIfEncrypted(dbUrl));
    }

    /**
     * The environment still holds ENC(...) values here, so an encrypted url is decrypted as
     * handlerJasyptDataSourceProperties does.
     */
    private String decryptIfEncrypted(String value) {
        if (new DefaultPropertyDetector().isEncrypted(value)) {
            return PropertyValueEncryptionUtils.decrypt(value, JasyptConfig.stringEncryptor());
        }
        return value;
    }
    /**
     * A missing dbType-suffixed platform key gives null, which resolveMapperLocations turns into
     * an IllegalStateException.
     */
    private String readPlatformMapperLocationConfigByNewPrefix() {
        String prefix = generateDataSourceConfigPrefix(AizzbPlatformConst.MODULE_ID);
        String dbUrl = environment.getProperty(prefix+".url");
        String dbType = DataSourceUtil.determineDataSourceTypeFromURL(decryptIfEncrypted(dbUrl));
        String mapperLocationConfigStr = environment.getProperty(generateMapperLocationsConfigName(AizzbPlatformConst.MODULE_ID)+"."+dbType);
        return getCommonAndDbTypeMapperLocationString(AizzbPlatformConst.MODULE_ID,mapperLocationConfigStr);
    }
}
