/*
 * Shows one page of main-screen buttons as a three-column grid and reports taps to the hosting
 * activity. The page index arrives through the fragment arguments, and onCreate uses it to fetch
 * that page's ButtonState list from the MainPageConfig singleton. onViewCreated drops hidden
 * entries and attaches the adapter, and onResume repeats the filtering so changes to the shared
 * config show on return. A tap hands the page index and the button's table row to the activity's
 * OnButtonClickListener.
 */
package com.garnovex.mappingstar;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MainPageFragment extends Fragment implements View.OnClickListener {
    /**
     * buttonIndex is the row in the page's button table, not the grid position.
     */
    public interface OnButtonClickListener {
        void onButtonClick(int fragmentIndex, int buttonIndex);
    }

    private int[][] buttonData;
    /**
     * This is the same list object the config map holds, so edits made elsewhere to its entries
     * are seen here without reloading.
     */
    private ArrayList<MainPageConfig.ButtonState> allButtons;
    /**
     * Adapter positions index into this list, so it must be built before the adapter is first
     * queried.
     */
    private ArrayList<MainPageConfig.ButtonState> visibleButtons;

    private OnButtonClickListener listener;
    private View rootView;

    private int pageIndex;
    public static MainPageFragment newInstance(int index) {
        MainPageFragment f = new MainPageFragment();

        Bundle args = new Bundle();
        args.putInt("PageIndex", index);
        f.setArguments(args);

        return f;
    }

    /**
     * Keeps stored order; for example, entries for rows 0, 1 and 2 with hidden false, true and
     * false give grid positions 0 and 1 showing rows 0 and 2.
     */
    private void filterVisibleButtons() {
        visibleButtons = new ArrayList<>();
        for (MainPageConfig.ButtonState button : allButtons) {
            if (button.hidden == false)
                visibleButtons.add(button);
        }
    }

    private void setupRecyclerView() {
        // Only page indices 0 to 3 select a table, the same keys MainPageConfig uses for its
        // default pages.
        switch (pageIndex) {
            case 0:
                buttonData = MainPageConfig.programButtons;
                break;
            case 1:
                buttonData = MainPageConfig.deviceButtons;
                break;
            case 2:
                buttonData = MainPageConfig.surveyButtons;
                break;
            case 3:
                buttonData = MainPageConfig.toolButtons;
                break;
        }

        RecyclerView rv = (RecyclerView) rootView.findViewById(R.id.rv);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
    }

    RecyclerView.Adapter<ButtonViewHolder> adapter = new RecyclerView.Adapter<ButtonViewHolder>() {
        @Override
        public void onBindViewHolder(ButtonViewHolder holder, int position) {
            MainPageConfig.ButtonState state = visibleButtons.get(position);
            // Both columns are looked up by the entry's table row, so grid position and row differ
            // once entries are hidden or reordered.
            holder.title.setText(buttonData[state.index][0]);
            holder.icon.setImageResource(buttonData[state.index][1]);
            // The tag carries the table row for onClick, because the adapter position would point
            // into visibleButtons instead.
            holder.itemView.setTag(state.index);
            holder.itemView.setOnClickListener(MainPageFragment.this);
            // Hidden is read again at bind time, so an entry hidden after the last filtering
            // collapses instead of showing.
            holder.itemView.setVisibility(state.hidden ? View.GONE : View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return visibleButtons.size();
        }

        @Override
        public ButtonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View v = inflater.inflate(R.layout.layout_list_item_main_page_button, viewGroup, false);
            return new ButtonViewHolder(v);

        }
    };

    public void notifyButtonClicked(int buttonIndex) {
        if (listener != null)
            listener.onButtonClick(pageIndex, buttonIndex);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; attaching to any other context fails at
        // once.
        if (context instanceof OnButtonClickListener) {
            listener = (OnButtonClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Reads back the Integer that onBindViewHolder stored as the tag.
        int buttonIndex = (int)v.getTag();
        notifyButtonClicked(buttonIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the page stays 0, the program page.
        if (getArguments() != null)
            pageIndex = getArguments().getInt("PageIndex", 0);
        allButtons = MainPageConfig.getInstance().getConfig().pageItems.get(pageIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_page, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes notifyButtonClicked do nothing while detached.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Filtering again before the notify keeps getItemCount in step with the current hidden
        // flags.
        filterVisibleButtons();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        rootView = v;
        // Filtering has to run before the adapter is attached, since getItemCount reads
        // visibleButtons.
        filterVisibleButtons();
        setupRecyclerView();

        super.onViewCreated(v, savedInstanceState);
    }

    class ButtonViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;

        public ButtonViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.ivIcon);
            title = (TextView) v.findViewById(R.id.tv);
        }
    }
}
