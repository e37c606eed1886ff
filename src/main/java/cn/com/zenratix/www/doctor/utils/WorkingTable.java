/*
 * Drives a weekly grid of 21 clickable cells, one each for morning, afternoon and night on every
 * day, taken from an Activity's layout. Construction looks each cell up by resource id, makes this
 * object its click listener and stores it in a TableMap under that id. A click then finds its cell
 * again by id and toggles its selected state. Loading data, reading the selection, clearing and
 * enabling are passed straight to the TableMap.
 */
package cn.com.zenratix.www.doctor.utils;

import android.app.Activity;
import android.view.View;

import cn.com.zenratix.www.doctor.R;

public final class WorkingTable implements View.OnClickListener {

    /**
     * Id-to-view lookup that initTable fills once and onClick reads on every click; it holds the
     * grid's state apart from the enable flag.
     */
    private final TableMap tableView = new TableMap();
    private boolean enable = true;

    /**
     * The Activity's content view must already be set: findViewById returns null for a missing id,
     * and the setOnClickListener call that follows would then throw NullPointerException.
     */
    public WorkingTable(Activity context) {
        initTable(context);
    }

    private void initTable(Activity context) {
        final View mondayAm = context
                .findViewById(R.id.iv_MondayAm);
        final View mondayPm = context
                .findViewById(R.id.iv_MondayPm);
        final View mondayNight = context
                .findViewById(R.id.iv_MondayNight);

        final View tuesAm = context
                .findViewById(R.id.iv_TuesdayAm);
        final View tuesPm = context
                .findViewById(R.id.iv_TuesdayPm);
        final View tuesNight = context
                .findViewById(R.id.iv_TuesdayNight);

        final View wedAm = context
                .findViewById(R.id.iv_WednesdayAm);
        final View wedPm = context
                .findViewById(R.id.iv_WednesdayPm);
        final View wedNight = context
                .findViewById(R.id.iv_WednesdayNight);

        final View thurAm = context
                .findViewById(R.id.iv_ThursdayAm);
        final View thurPm = context
                .findViewById(R.id.iv_ThursdayPm);
        final View thurNight = context
                .findViewById(R.id.iv_ThursdayNight);

        final View friAm = context
                .findViewById(R.id.iv_FridayAm);
        final View friPm = context
                .findViewById(R.id.iv_FridayPm);
        final View friNight = context
                .findViewById(R.id.iv_FridayNight);

        final View satAm = context
                .findViewById(R.id.iv_SaturdayAm);
        final View satPm = context
                .findViewById(R.id.iv_SaturdayPm);
        final View satNight = context
                .findViewById(R.id.iv_SaturdayNight);

        final View sunAm = context
                .findViewById(R.id.iv_SundayAm);
        final View sunPm = context
                .findViewById(R.id.iv_SundayPm);
        final View sunNight = context
                .findViewById(R.id.iv_SundayNight);
        // One listener serves all 21 cells, so every click reaches the same onClick, which tells
        // the cells apart only by id.
        mondayAm.setOnClickListener(this);
        mondayPm.setOnClickListener(this);
        mondayNight.setOnClickListener(this);

        tuesAm.setOnClickListener(this);
        tuesPm.setOnClickListener(this);
        tuesNight.setOnClickListener(this);

        wedAm.setOnClickListener(this);
        wedPm.setOnClickListener(this);
        wedNight.setOnClickListener(this);

        thurAm.setOnClickListener(this);
        thurPm.setOnClickListener(this);
        thurNight.setOnClickListener(this);

        friAm.setOnClickListener(this);
        friPm.setOnClickListener(this);
        friNight.setOnClickListener(this);

        satAm.setOnClickListener(this);
        satPm.setOnClickListener(this);
        satNight.setOnClickListener(this);

        sunAm.setOnClickListener(this);
        sunPm.setOnClickListener(this);
        sunNight.setOnClickListener(this);

        // Each key is the id the view was found by, so v.getId() in onClick maps straight back to
        // this entry.
        tableView.put(R.id.iv_MondayAm,mondayAm);
        tableView.put(R.id.iv_MondayPm,mondayPm);
        tableView.put(R.id.iv_MondayNight,mondayNight);
        tableView.put(R.id.iv_TuesdayAm,tuesAm);
        tableView.put(R.id.iv_TuesdayPm,tuesPm);
        tableView.put(R.id.iv_TuesdayNight,tuesNight);
        tableView.put(R.id.iv_WednesdayAm,wedAm);
        tableView.put(R.id.iv_WednesdayPm,wedPm);
        tableView.put(R.id.iv_WednesdayNight,wedNight);
        tableView.put(R.id.iv_ThursdayAm,thurAm);
        tableView.put(R.id.iv_ThursdayPm,thurPm);
        tableView.put(R.id.iv_ThursdayNight,thurNight);
        tableView.put(R.id.iv_FridayAm,friAm);
        tableView.put(R.id.iv_FridayPm,friPm);
        tableView.put(R.id.iv_FridayNight,friNight);
        tableView.put(R.id.iv_SaturdayAm,satAm);
        tableView.put(R.id.iv_SaturdayPm,satPm);
        tableView.put(R.id.iv_SaturdayNight,satNight);
        tableView.put(R.id.iv_SundayAm,sunAm);
        tableView.put(R.id.iv_SundayPm,sunPm);
        tableView.put(R.id.iv_SundayNight,sunNight);
    }

    /**
     * The array goes to the TableMap unchanged; how its values map onto cells is decided there.
     */
    public void initData(final int[] data) {
        tableView.setData(data);
    }

    public String getSelectedView() {
        return tableView.getSelected();
    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // If the map returns no view for this id, the null check makes the click do nothing.
        final View view = tableView.get(id);
        if (view != null) {
            // Toggling means a second click on the same cell clears it again: unselected, then
            // selected, then unselected.
            view.setSelected(!view.isSelected());
        }
    }

    /**
     * Calls clear on the TableMap, which is a separate operation from the clearList that setClear
     * uses.
     */
    public void destroy(){
        tableView.clear();
    }

    public void setClear(){
        tableView.clearList();
    }

    public void setEnable(boolean Enable){
        this.enable = Enable;
        tableView.setEnable(Enable);
    }
}
