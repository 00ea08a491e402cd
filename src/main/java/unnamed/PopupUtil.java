package unnamed;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Builds the small drop-down popups of the title bars: a list in an {@link ActionPopup}.
 */
public class PopupUtil {

    public static ActionPopup createListPopup(Context context, int width, int height, ListAdapter adapter,
                                              AdapterView.OnItemClickListener listener) {
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        ActionPopup popup = new ActionPopup(context, width, height);
        popup.setContentView(listView);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        return popup;
    }
}
