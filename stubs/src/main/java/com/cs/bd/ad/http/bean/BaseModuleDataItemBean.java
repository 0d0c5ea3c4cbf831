// Stand-in for the ad SDK's module settings: which module, which ad source, which ad type.
package com.cs.bd.ad.http.bean;

public class BaseModuleDataItemBean {
    private final int virtualModuleId;
    private final int advDataSource;
    private final int onlineAdvType;

    public BaseModuleDataItemBean(int virtualModuleId, int advDataSource, int onlineAdvType) {
        this.virtualModuleId = virtualModuleId;
        this.advDataSource = advDataSource;
        this.onlineAdvType = onlineAdvType;
    }

    public int getVirtualModuleId() {
        return virtualModuleId;
    }

    public int getAdvDataSource() {
        return advDataSource;
    }

    public int getOnlineAdvType() {
        return onlineAdvType;
    }
}
