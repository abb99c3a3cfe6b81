/*
 * Fetches a capabilities document over HTTP on a background task and parses it with a pull parser.
 * It fills a multiple-choice list with layer titles and keeps the matching LayerInfo objects in
 * layers at the same positions. Load can be pressed again; each finished task replaces layers, the
 * list rows and the stored version. The positive button maps ticked rows back to layers and calls
 * the listener only when one is set and at least one layer is ticked. A failed request gives an
 * empty list; a parse that fails partway gives the layers found up to that point.
 */
package com.garnovex.basic.project.layer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Xml;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garnovex.basicsouthgnssactivity.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Asks a WMS server for its capabilities (the address can be edited), lists the named layers and
 * hands the ones the user ticks, with the server address and WMS version, to the listener.
 */
public class LayerPageAddSelectedWMSDialog extends DialogFragment {

    public interface OnLayersSelectedListener {
        void onLayersSelected(String serverAddr, String version, ArrayList<LayerInfo> layersInfo);
    }

    /**
     * The title is what the list shows and the name is what is handed back; parseCapabilities uses
     * the name as the title when a layer has no Title.
     */
    public static class LayerInfo {
        private final String title;
        private final String name;

        public LayerInfo(String title, String name) {
            this.title = title;
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public String getName() {
            return name;
        }
    }

    private OnLayersSelectedListener listener;
    /**
     * Positions match the adapter rows, which the positive button relies on to turn checked rows
     * into layers.
     */
    private final ArrayList<LayerInfo> layers = new ArrayList<LayerInfo>();
    /**
     * Stays empty until a load completes, and a failed load sets it back to empty, since the
     * task's version is only assigned after a full parse.
     */
    private String version = "";
    private EditText urlEdit;
    private ListView listView;
    private ArrayAdapter<String> adapter;

    /**
     * The address goes into the fragment arguments, from which onCreateDialog fills the edit box.
     */
    public static LayerPageAddSelectedWMSDialog newInstance(String capabilitiesUrl) {
        LayerPageAddSelectedWMSDialog dialog = new LayerPageAddSelectedWMSDialog();
        Bundle args = new Bundle();
        args.putString("url", capabilitiesUrl);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnLayersSelectedListener(OnLayersSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        urlEdit = new EditText(getActivity());
        urlEdit.setId(R.id.edtWmsUrl);
        urlEdit.setText(getArguments().getString("url"));
        layout.addView(urlEdit);
        Button load = new Button(getActivity());
        load.setId(R.id.btnWmsLoad);
        load.setText(R.string.LayerWmsLoadLayers);
        load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new task with the address as it reads at that moment, so
                // edits to the box take effect.
                new CapabilitiesTask().execute(urlEdit.getText().toString().trim());
            }
        });
        layout.addView(load);
        listView = new ListView(getActivity());
        listView.setId(R.id.listViewWmsLayers);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        listView.setAdapter(adapter);
        layout.addView(listView);

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.LayerWmsAddTitle)
                .setView(layout)
                .setNegativeButton(R.string.global_cancel, null)
                .setPositiveButton(R.string.global_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<LayerInfo> selected = new ArrayList<LayerInfo>();
                        // Only rows below layers.size() are examined; after each load the list and
                        // layers hold the same count.
                        for (int i = 0; i < layers.size(); i++) {
                            if (listView.isItemChecked(i)) {
                                selected.add(layers.get(i));
                            }
                        }
                        if (listener != null && !selected.isEmpty()) {
                            String url = urlEdit.getText().toString().trim();
                            // Everything from the first '?' on is dropped, so the query of the
                            // capabilities request is not passed on; an address without '?' is
                            // passed whole.
                            int query = url.indexOf('?');
                            listener.onLayersSelected(query >= 0 ? url.substring(0, query) : url, version, selected);
                        }
                    }
                }).create();
    }

    /** Reads the named layers (Name and Title of each Layer element) and the version attribute. */
    static String parseCapabilities(InputStream in, ArrayList<LayerInfo> out) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        String version = "";
        // Open Layer elements, each a {title, name} pair; Name and Title are attached to the
        // innermost open layer.
        ArrayList<String[]> stack = new ArrayList<String[]>();
        String text = "";
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                // Only an element at depth 1, the root, can set the version; if the root has no
                // version attribute, the result stays empty.
                if (parser.getDepth() == 1 && parser.getAttributeValue(null, "version") != null) {
                    version = parser.getAttributeValue(null, "version");
                }
                if ("Layer".equals(tag)) {
                    stack.add(new String[]{null, null});
                }
                // Text is reset at each start tag and appended across TEXT events, so at an end
                // tag such as Name it holds the text since the last start tag.
                text = "";
            } else if (event == XmlPullParser.TEXT) {
                text += parser.getText();
            } else if (event == XmlPullParser.END_TAG && !stack.isEmpty()) {
                String[] layer = stack.get(stack.size() - 1);
                String tag = parser.getName();
                // Only the first Name and the first Title that end while this layer is innermost
                // are kept; a nested layer's Name ends while that nested layer is on top.
                if ("Name".equals(tag) && layer[1] == null) {
                    layer[1] = text.trim();
                } else if ("Title".equals(tag) && layer[0] == null) {
                    layer[0] = text.trim();
                } else if ("Layer".equals(tag)) {
                    stack.remove(stack.size() - 1);
                    // Layers are added as they close, so nested layers come before their parent; a
                    // layer without a non-empty Name is not added, but its children still are.
                    if (layer[1] != null && layer[1].length() > 0) {
                        out.add(new LayerInfo(layer[0] == null ? layer[1] : layer[0], layer[1]));
                    }
                }
            }
        }
        return version;
    }

    private class CapabilitiesTask extends AsyncTask<String, Void, ArrayList<LayerInfo>> {
        private String foundVersion = "";

        @Override
        protected ArrayList<LayerInfo> doInBackground(String... urls) {
            ArrayList<LayerInfo> found = new ArrayList<LayerInfo>();
            try {
                // Connecting and reading each time out after 10 seconds; a timeout is caught
                // below, and whatever was found so far is returned.
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                InputStream in = connection.getInputStream();
                try {
                    // Set on the worker thread and read in onPostExecute on the UI thread after
                    // the background work ends.
                    foundVersion = parseCapabilities(in, found);
                } finally {
                    in.close();
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return found;
        }

        @Override
        protected void onPostExecute(ArrayList<LayerInfo> found) {
            // Runs on the UI thread and replaces layers and the adapter rows together, so their
            // positions stay aligned.
            layers.clear();
            layers.addAll(found);
            version = foundVersion;
            adapter.clear();
            for (LayerInfo info : found) {
                adapter.add(info.getTitle());
            }
            adapter.notifyDataSetChanged();
        }
    }
}
