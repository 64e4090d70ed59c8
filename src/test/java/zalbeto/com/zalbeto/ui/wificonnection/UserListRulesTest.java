/*
 * Checks how UserListViewModel turns station entries into adapter rows. An empty model has no rows
 * and no bubble text; after setData the station whose address matches the model's IP is dropped,
 * the rest are sorted by name ignoring case, and each new first letter gets a section row. rows
 * renders section rows, view type 1, as "[X]" so a whole list compares in one assertion.
 */
package zalbeto.com.zalbeto.ui.wificonnection;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zalbeto.com.zalbeto.models.UserListDataModel;
import zalbeto.com.zalbeto.models.UserListViewModel;
import zalbeto.com.zalbeto.walkietalkielib.StationInfo;

@RunWith(RobolectricTestRunner.class)
public class UserListRulesTest {

    static StationInfo station(String name, String addr) {
        StationInfo info = new StationInfo();
        info.name = name;
        info.addr = addr;
        return info;
    }

    static List<String> rows(UserListViewModel model) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < model.adapter.getItemCount(); i++) {
            UserListDataModel row = model.adapter.getItem(i);
            rows.add(model.adapter.getItemViewType(i) == 1 ? "[" + row.getName() + "]" : row.getName());
        }
        return rows;
    }

    @Test
    public void rowsAreSortedUnderLetterSectionsWithoutThisStation() {
        UserListViewModel model = new UserListViewModel();
        assertEquals(0, model.adapter.getItemCount());
        assertEquals(null, model.adapter.getTextToShowInBubble(0));
        model.setIP_ADDRESS("10.0.0.9");
        model.setData(Arrays.asList(station("bravo", "/10.0.0.2:4001"), station("Me", "/10.0.0.9:4000"),
                station("Alpha", "/10.0.0.3:4002"), station("Baker", "/10.0.0.4:4003"), station("Z", "/10.0.0.5:4004")));
        // Z sorts after bravo, which a plain case-sensitive order would not do, since 'Z' is below
        // 'b'.
        assertEquals(Arrays.asList("[A]", "Alpha", "[B]", "Baker", "bravo", "[Z]", "Z"), rows(model));
        // Index 3 is Baker, after [A], Alpha and [B].
        assertEquals("/10.0.0.4:4003", model.adapter.getItem(3).getAddr());
        // The bubble at index 4 (bravo) shows its first letter as written, lowercase, unlike the
        // uppercase section.
        assertEquals("b", model.adapter.getTextToShowInBubble(4));
        model.setData(new ArrayList<>());
        assertEquals(0, model.adapter.getItemCount());
    }
}
