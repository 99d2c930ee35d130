/*
 * Serves as a unit of work over the database: for each of six entity types it copies the master's
 * DaoConfig, gives that copy its own identity scope of the requested type, and builds the DAO on
 * it. Because the scopes live in per-session copies, entities cached by one session are not shared
 * with another, and clear empties this session's caches. Each DAO is also registered under its
 * entity class so AbstractDaoSession's generic methods can route an entity to the right DAO.
 */
package com.ky.savior.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final CompanyInfoBeanDao companyInfoBeanDao;
    private final DeviceBeanDao deviceBeanDao;
    private final GroupBeanDao groupBeanDao;
    private final GroupDeviceBeanDao groupDeviceBeanDao;
    private final ProductBeanDao productBeanDao;
    private final ProductTypeBeanDao productTypeBeanDao;


    private final DaoConfig companyInfoBeanDaoConfig;
    private final DaoConfig deviceBeanDaoConfig;
    private final DaoConfig groupBeanDaoConfig;
    private final DaoConfig groupDeviceBeanDaoConfig;
    private final DaoConfig productBeanDaoConfig;
    private final DaoConfig productTypeBeanDaoConfig;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up below private to this session, since the master
        // passes the same config map to every newSession call.
        companyInfoBeanDaoConfig = daoConfigMap.get(CompanyInfoBeanDao.class).clone();
        companyInfoBeanDaoConfig.initIdentityScope(type);

        deviceBeanDaoConfig = daoConfigMap.get(DeviceBeanDao.class).clone();
        deviceBeanDaoConfig.initIdentityScope(type);

        groupBeanDaoConfig = daoConfigMap.get(GroupBeanDao.class).clone();
        groupBeanDaoConfig.initIdentityScope(type);

        groupDeviceBeanDaoConfig = daoConfigMap.get(GroupDeviceBeanDao.class).clone();
        groupDeviceBeanDaoConfig.initIdentityScope(type);

        productBeanDaoConfig = daoConfigMap.get(ProductBeanDao.class).clone();
        productBeanDaoConfig.initIdentityScope(type);

        productTypeBeanDaoConfig = daoConfigMap.get(ProductTypeBeanDao.class).clone();
        productTypeBeanDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, and each gets this
        // session as its owner.
        companyInfoBeanDao = new CompanyInfoBeanDao(companyInfoBeanDaoConfig, this);
        deviceBeanDao = new DeviceBeanDao(deviceBeanDaoConfig, this);
        groupBeanDao = new GroupBeanDao(groupBeanDaoConfig, this);
        groupDeviceBeanDao = new GroupDeviceBeanDao(groupDeviceBeanDaoConfig, this);
        productBeanDao = new ProductBeanDao(productBeanDaoConfig, this);
        productTypeBeanDao = new ProductTypeBeanDao(productTypeBeanDaoConfig, this);

        // Keyed by entity class, so a generic call such as an insert of a CompanyInfoBean through
        // the session reaches companyInfoBeanDao.
        registerDao(CompanyInfoBean.class, companyInfoBeanDao);
        registerDao(DeviceBean.class, deviceBeanDao);
        registerDao(GroupBean.class, groupBeanDao);
        registerDao(GroupDeviceBean.class, groupDeviceBeanDao);
        registerDao(ProductBean.class, productBeanDao);
        registerDao(ProductTypeBean.class, productTypeBeanDao);
    }

    public void clear() {
        // Forgets the entities cached in each identity scope, so later loads read fresh rows from
        // the database rather than returning the cached objects.
        companyInfoBeanDaoConfig.clearIdentityScope();
        deviceBeanDaoConfig.clearIdentityScope();
        groupBeanDaoConfig.clearIdentityScope();
        groupDeviceBeanDaoConfig.clearIdentityScope();
        productBeanDaoConfig.clearIdentityScope();
        productTypeBeanDaoConfig.clearIdentityScope();
    }

    public CompanyInfoBeanDao getCompanyInfoBeanDao() {
        return companyInfoBeanDao;
    }

    public DeviceBeanDao getDeviceBeanDao() {
        return deviceBeanDao;
    }

    public GroupBeanDao getGroupBeanDao() {
        return groupBeanDao;
    }

    public GroupDeviceBeanDao getGroupDeviceBeanDao() {
        return groupDeviceBeanDao;
    }

    public ProductBeanDao getProductBeanDao() {
        return productBeanDao;
    }

    public ProductTypeBeanDao getProductTypeBeanDao() {
        return productTypeBeanDao;
    }

}
