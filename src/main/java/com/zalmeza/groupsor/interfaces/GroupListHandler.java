/*
 * Receives the group list after a fetched page is appended to it.
 */
package com.zalmeza.groupsor.interfaces;

import com.zalmeza.groupsor.pojo.GroupDataModel;

import java.util.List;

public interface GroupListHandler {

    public void onGroupData(List<GroupDataModel> groupData);

}
