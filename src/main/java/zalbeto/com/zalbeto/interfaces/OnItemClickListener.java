package zalbeto.com.zalbeto.interfaces;

import zalbeto.com.zalbeto.models.UserListDataModel;

/**
 * Row events of the station list.
 */
public interface OnItemClickListener
{
    void onItemClick(int layoutPosition, UserListDataModel userListDataModel);

    void disconnectUser();
}
