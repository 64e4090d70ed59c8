package zalbeto.com.zalbeto.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zalbeto.com.zalbeto.base.BaseViewModel;
import zalbeto.com.zalbeto.ui.wificonnection.UserListAdapter;
import zalbeto.com.zalbeto.walkietalkielib.StationInfo;

/**
 * Turns the channel's station list into rows: this device left out, sorted by name, a section row
 * before each first letter.
 */
public class UserListViewModel extends BaseViewModel {
    public UserListAdapter adapter = new UserListAdapter();
    private String IP_ADDRESS = "";

    public void setIP_ADDRESS(String ipAddress) {
        IP_ADDRESS = ipAddress == null ? "" : ipAddress;
    }

    public void setData(List<StationInfo> stations) {
        List<UserListDataModel> stationRows = new ArrayList<>();
        for (StationInfo station : stations) {
            UserListDataModel row = new UserListDataModel(station);
            // Address is "/host:port"; a station at this device's address is this station.
            String host = row.getAddr().replace("/", "");
            if (host.indexOf(':') >= 0) host = host.substring(0, host.indexOf(':'));
            if (IP_ADDRESS.isEmpty() || !IP_ADDRESS.equals(host)) stationRows.add(row);
        }
        Collections.sort(stationRows, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        List<UserListDataModel> rows = new ArrayList<>();
        String section = null;
        for (UserListDataModel row : stationRows) {
            String letter = row.getName().isEmpty() ? "#" : row.getName().substring(0, 1).toUpperCase();
            if (!letter.equals(section)) {
                section = letter;
                rows.add(new UserListDataModel(letter));
            }
            rows.add(row);
        }
        adapter.setData(rows);
    }
}
