/*
 * Pairs an id with its display string, set in the constructor and read only through getters.
 */
package com.zalmeza.groupsor.pojo;

public class SingleDataModel {
    String dataId;
    String dataString;

    public SingleDataModel(String dataId, String dataString) {
        this.dataId = dataId;
        this.dataString = dataString;
    }

    public String getDataId() {
        return dataId;
    }

    public String getDataString() {
        return dataString;
    }
}
