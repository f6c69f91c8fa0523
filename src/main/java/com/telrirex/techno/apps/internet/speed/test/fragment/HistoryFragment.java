/*
 * Shows the saved speed-test history as a list and lets the user delete the entries they pick.
 * onCreateView creates the view, the SharedPrefs handle, the backing list and the adapter, and
 * loadHistory and deleteSelected both use these, so neither may run before it. The history is kept
 * in preferences as one JSON array: loadHistory replaces the list with its parsed contents, and
 * deleteSelected writes the remaining entries back. Selection is a flag on each model object. Row
 * clicks toggle it, and both the adapter's tint and the delete read it.
 */
package com.telrirex.techno.apps.internet.speed.test.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrirex.techno.apps.internet.speed.test.R;
import com.telrirex.techno.apps.internet.speed.test.model.SpeedTestModel;
import com.telrirex.techno.apps.internet.speed.test.sharedPreferences.SharedPrefs;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists the results that HomeFragment saves. Tapping an entry selects or unselects it, and the
 * delete button removes the selected entries from the saved history.
 */
public class HistoryFragment extends Fragment {

    /**
     * setUserVisibleHint tests this for null, so a hint that arrives before onCreateView does not
     * reach loadHistory while prefs, list and adapter are still null.
     */
    View view;
    SharedPrefs prefs;
    /**
     * The adapter is built over this same object, so it is cleared and refilled in place rather
     * than replaced. A new list would leave the adapter showing the old one.
     */
    ArrayList<SpeedTestModel> list;
    HistoryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.history_layout, container, false);
        prefs = new SharedPrefs(getActivity());
        list = new ArrayList<>();
        adapter = new HistoryAdapter();

        ListView historyListView = view.findViewById(R.id.historyListView);
        historyListView.setEmptyView(view.findViewById(R.id.emptyHistoryTv));
        historyListView.setAdapter(adapter);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The position indexes list directly because the adapter shows list in order, with
                // no header rows.
                SpeedTestModel model = list.get(position);
                // Only the in-memory flag changes. A reload from preferences, as happens when the
                // page becomes visible again, drops any selection not yet deleted.
                model.setIsSelected(!model.isSelected());
                adapter.notifyDataSetChanged();
            }
        });
        view.findViewById(R.id.deleteBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
        loadHistory();
        return view;
    }

    /**
     * The pager keeps this page alive beside the Test page, so the history is read again each
     * time the page is shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && view != null) {
            loadHistory();
        }
    }

    private void loadHistory() {
        // The list is cleared first so a reload replaces the entries rather than appending to
        // them. With no saved history the list stays empty and the ListView shows its empty view.
        list.clear();
        String json = prefs.getHistoryList();
        // Null means nothing has been saved yet, and an empty string is treated the same way.
        if (json != null && !json.equals("")) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // SpeedTestModel objects rather than maps.
            Type type = new TypeToken<List<SpeedTestModel>>() {
            }.getType();
            List<SpeedTestModel> saved = new Gson().fromJson(json, type);
            list.addAll(saved);
        }
        adapter.notifyDataSetChanged();
    }

    private void deleteSelected() {
        // The iterator's own remove is used because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<SpeedTestModel> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isSelected()) {
                iterator.remove();
            }
        }
        // The whole remaining list is written back, replacing the stored JSON. If every entry was
        // selected, an empty array is stored.
        prefs.setHistoryList(new Gson().toJson(list));
        adapter.notifyDataSetChanged();
    }

    /**
     * One row a result; a selected row is tinted.
     */
    class HistoryAdapter extends ArrayAdapter<SpeedTestModel> {

        HistoryAdapter() {
            // Passing list itself means the adapter and the fragment share one list, so calling
            // notifyDataSetChanged after editing list is enough to redraw.
            super(getActivity(), R.layout.history_item, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The superclass inflates or reuses history_item, and this cast requires that layout
            // to be a bare TextView. Its default text is overwritten next.
            TextView row = (TextView) super.getView(position, convertView, parent);
            SpeedTestModel model = getItem(position);
            row.setText(getString(R.string.history_item, model.getDateTime(), model.getNetworkTypeName(),
                    model.getDownloadSpeed(), model.getUploadSpeed(), model.getPing()));
            // Both branches set a colour because rows are reused. Without the reset to
            // transparent, a recycled row would keep an earlier row's selected tint.
            row.setBackgroundColor(model.isSelected() ? getResources().getColor(R.color.selected_row) : Color.TRANSPARENT);
            return row;
        }
    }
}
