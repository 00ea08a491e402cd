package unnamed;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Builds the drop-down menu popups: a list of the adapter's rows in an ActionPopup of the given
 * size, each row tap going to the listener.
 */
public class PopupFactory {

    public static ActionPopup create(Context context, int width, int height, ListAdapter adapter,
                                     AdapterView.OnItemClickListener listener) {
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        ActionPopup popup = new ActionPopup(context, width, height);
        popup.setContentView(listView);
        return popup;
    }
}
