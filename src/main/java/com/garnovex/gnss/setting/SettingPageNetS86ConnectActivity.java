/*
 * Shows a network connection settings page whose behaviour is chosen by the "type" intent extra.
 * Type 2 relabels the IP field for WiFi and hides one row. Type 4 runs a mobile network setup
 * sequence: each state reported by DeviceConfigManager2 triggers the next device command, while
 * onDone acts as a clock that resends a stalled step or skips it after repeated retries. Both
 * paths append progress text to a shared buffer that is pushed to a TextView on the UI thread, and
 * the listener set for type 4 is cleared again in onDestroy.
 */
package com.garnovex.gnss.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovex.customwidget.CustomActivity;
import com.garnovex.gnss.devicepar.DeviceConfigManager2;
import com.garnovex.gnss.task.RetainedTaskFragment;
import com.garnovex.southgnssserver.R;

/**
 * Acts as the button click handler and as the retained fragment's done listener, so every onDone
 * call feeds the retry clock.
 */
public class SettingPageNetS86ConnectActivity extends CustomActivity implements View.OnClickListener, RetainedTaskFragment.DoneListener {

    /**
     * Read from the intent in onCreate before initViews runs, defaulting to 1; only 2 and 4 change
     * the layout.
     */
    private int connectType = 0;
    private ImageView imageView1,imageView2,imageView3,imageView4,imageView5;
    private RetainedTaskFragment taskFragment;
    private Context context = null;
    /**
     * Holds the latest state string. When it equals "true", ignoring case, onDone skips resending;
     * most steps clear it so a resend stays due until the next callback.
     */
    private String lastResponse = "";
    /**
     * Accumulates every status line, including resends and timeout notes, and is never cleared, so
     * the TextView shows the full history.
     */
    private StringBuffer statusBuffer = new StringBuffer();
    private TextView statusText,ipLabel,portLabel,tipsText;
    /**
     * Counts onDone calls and is never reset, so resend checks fall on calls 3, 6, 9 and so on,
     * regardless of when a step began.
     */
    private Long tickCount = 0L;
    /**
     * Stays -1 until the first state callback; at -1 onDone only refreshes the status text.
     */
    private int stepIndex = -1;

    /**
     * Setup values from the "MobileItems" extra: indices 0, 1 and 4 go to setIpAddress, 2 and 3 to
     * setCredentials, and 5, 6 and 7 to setApn.
     */
    String[] mobileItems;

    private void initViews() {
        imageView1 = (ImageView) this.findViewById(R.id.imageView1);
        imageView2 = (ImageView) this.findViewById(R.id.imageView2);
        imageView3 = (ImageView) this.findViewById(R.id.imageView3);
        imageView4 = (ImageView) this.findViewById(R.id.imageView4);
        imageView5 = (ImageView) this.findViewById(R.id.imageView5);

        tipsText = (TextView) this.findViewById(R.id.textViewTips);

        this.findViewById(R.id.buttonSure).setOnClickListener(this);
        this.findViewById(R.id.buttonCancel).setOnClickListener(this);

        if (connectType == 2) {
            ipLabel = (TextView) this.findViewById(R.id.textView2);
            portLabel = (TextView) this.findViewById(R.id.textView3);
            ipLabel.setText(getString(R.string.setting_rtk_net_WiFi_ip));
            this.findViewById(R.id.LinearLayout3).setVisibility(View.GONE);
        } else if(connectType == 4){
            // Adds the task fragment without a view under the tag "CollectTaskFragment"; this
            // activity implements its DoneListener.
            taskFragment = new RetainedTaskFragment();
            getFragmentManager().beginTransaction().add(taskFragment, "CollectTaskFragment").commit();
            statusText = (TextView) this.findViewById(R.id.textView1);;

            imageView1.setVisibility(View.GONE);
            this.findViewById(R.id.LinearLayout2).setVisibility(View.GONE);
            this.findViewById(R.id.LinearLayout3).setVisibility(View.GONE);
            this.findViewById(R.id.LinearLayout4).setVisibility(View.GONE);
            this.findViewById(R.id.LinearLayout5).setVisibility(View.GONE);
            LinearLayout layout1 = (LinearLayout)this.findViewById(R.id.LinearLayout1);

            // With rows 2 to 5 hidden, LinearLayout1 is stretched to fill its parent in both
            // directions.
            ViewGroup.LayoutParams layoutParams = layout1.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

            layout1.setLayoutParams(layoutParams);

            mobileItems = getIntent().getStringArrayExtra("MobileItems");

            // Indices up to 7 are read later, so fewer than eight items closes the page before any
            // command is sent.
            if(mobileItems.length < 8)
            {
                finish();
                return;
            }

            // Each reported step sends the command for the next step of the mobile network setup
            DeviceConfigManager2.getInstance().setListener(new DeviceConfigManager2.StateListener() {
                @Override
                public void onStateChanged(String state,int stateIndex) {
                    // Resetting retryCount here gives each newly reported step a fresh budget of
                    // resends.
                    stepIndex = stateIndex;
                    retryCount = 0;
                    // Case 0 keeps this state string, so a "true" from step 0 stops onDone from
                    // resending; cases 1 to 9 clear it.
                    lastResponse = state;

                    switch(stateIndex){
                        case 0:
                            statusBuffer.append(context.getString(R.string.rtk_data_link_changed_network));
                            DeviceConfigManager2.getInstance().sendCommandByCode(1);
                            break;
                        case 1:
                            statusBuffer.append("\n");
                            statusBuffer.append(context.getString(R.string.setting_rtk_net_disconnect_doing));
                            DeviceConfigManager2.getInstance().sendCommandByCode(2);
                            lastResponse = "";
                            break;
                        case 2:
                            statusBuffer.append("\n");
                            statusBuffer.append(context.getString(R.string.rtk_data_link_changed_network_1));
                            DeviceConfigManager2.getInstance().sendCommandByCode(3);
                            lastResponse = "";
                            break;
                        case 3:
                            statusBuffer.append("\n");
                            statusBuffer.append(context.getString(R.string.rtk_data_link_changed_network_2));
                            DeviceConfigManager2.getInstance().setIpAddress(mobileItems[0],mobileItems[1],mobileItems[4]);
                            lastResponse = "";
                            break;
                        case 4:
                            statusBuffer.append("\n");
                            statusBuffer.append(context.getString(R.string.rtk_data_link_changed_network_3));
                            DeviceConfigManager2.getInstance().setUseDns(false);
                            lastResponse = "";
                            break;
                        case 5:
                            statusBuffer.append("\n");
                            statusBuffer.append(context.getString(R.string.rtk_data_link_changed_network_4));
                            DeviceConfigManager2.getInstance().setCredentials(mobileItems[2],mobileItems[3]);
                            lastResponse = "";
                            break;
                        case 6:
                            statusBuffer.append("\n");
                            statusBuffer.append(context.getString(R.string.rtk_data_link_changed_network_5));
                            DeviceConfigManager2.getInstance().setApn(mobileItems[5],mobileItems[6],mobileItems[7]);
                            lastResponse = "";
                            break;
                        case 7:
                            statusBuffer.append("\n");
                            statusBuffer.append(context.getString(R.string.rtk_data_link_changed_network_6));
                            DeviceConfigManager2.getInstance().sendCommandByCode(4);
                            lastResponse = "";
                            break;
                        case 8:
                            statusBuffer.append("\n");
                            statusBuffer.append(context.getString(R.string.rtk_data_link_changed_network_7));
                            DeviceConfigManager2.getInstance().sendCommandByCode(5);
                            lastResponse = "";
                            break;
                        case 9:
                            statusBuffer.append("\n");
                            statusBuffer.append(context.getString(R.string.setting_rtk_net_setting_success));
                            lastResponse = "";
                            break;
                    }

                    // The callback may arrive on another thread, so the TextView update is posted
                    // to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            statusText.setText(statusBuffer.toString());
                        }
                    });
                }
            });


            // Command code 0 starts the sequence; the manager's report of state 0 then sends code
            // 1 through the listener above.
            DeviceConfigManager2.getInstance().sendCommandByCode(0);

        }

    }

    /**
     * Counts resends of the current step; onStateChanged and the timeout branch both set it back
     * to 0.
     */
    int retryCount = 0;

    // Every third tick without a "true" response, the current step is sent again
    @Override
    public void onDone(Boolean success){
        tickCount += 1L;

        if((tickCount % 3 == 0)&& !lastResponse.equalsIgnoreCase("true"))
        {
            // At the fourth retry count, the step is skipped with a timeout note instead of
            // resending. Each resend of steps 0 to 8 raises the count below.
            if(retryCount == 4)
            {
                // Skipping only advances stepIndex without sending. The next due check then
                // resends the new step, because lastResponse is still not "true". Example: after
                // four resends at step 5, this tick appends the timeout note, and the next due
                // tick sends setApn for step 6.
                stepIndex = stepIndex + 1;
                retryCount = 0;
                statusBuffer.append(context.getString(R.string.ParamSetTimeOut));
                showStatus();
                return;
            }

            switch(stepIndex){
                // Unlike the other cases, step 0 adds no line break before its text, and its retry
                // count rises before the send rather than after.
                case 0:
                    retryCount= retryCount + 1;
                    statusBuffer.append(context.getString(R.string.rtk_data_link_changed_network));
                    DeviceConfigManager2.getInstance().sendCommandByCode(1);
                    break;
                case 1:
                    statusBuffer.append("\n");
                    statusBuffer.append(context.getString(R.string.setting_rtk_net_disconnect_doing));
                    DeviceConfigManager2.getInstance().sendCommandByCode(2);
                    retryCount = retryCount + 1;
                    break;
                case 2:
                    statusBuffer.append("\n");
                    statusBuffer.append(context.getString(R.string.rtk_data_link_changed_network_1));
                    DeviceConfigManager2.getInstance().sendCommandByCode(3);
                    retryCount = retryCount + 1;
                    break;
                case 3:
                    statusBuffer.append("\n");
                    statusBuffer.append(context.getString(R.string.rtk_data_link_changed_network_2));
                    DeviceConfigManager2.getInstance().setIpAddress(mobileItems[0],mobileItems[1],mobileItems[4]);
                    retryCount = retryCount + 1;
                    break;
                case 4:
                    statusBuffer.append("\n");
                    statusBuffer.append(context.getString(R.string.rtk_data_link_changed_network_3));
                    DeviceConfigManager2.getInstance().setUseDns(false);
                    retryCount = retryCount + 1;
                    break;
                case 5:
                    statusBuffer.append("\n");
                    statusBuffer.append(context.getString(R.string.rtk_data_link_changed_network_4));
                    DeviceConfigManager2.getInstance().setCredentials(mobileItems[2],mobileItems[3]);
                    retryCount = retryCount + 1;
                    break;
                case 6:
                    statusBuffer.append("\n");
                    statusBuffer.append(context.getString(R.string.rtk_data_link_changed_network_5));
                    DeviceConfigManager2.getInstance().setApn(mobileItems[5],mobileItems[6],mobileItems[7]);
                    retryCount = retryCount + 1;
                    break;
                case 7:
                    statusBuffer.append("\n");
                    statusBuffer.append(context.getString(R.string.rtk_data_link_changed_network_6));
                    DeviceConfigManager2.getInstance().sendCommandByCode(4);
                    retryCount = retryCount + 1;
                    break;
                case 8:
                    statusBuffer.append("\n");
                    statusBuffer.append(context.getString(R.string.rtk_data_link_changed_network_7));
                    DeviceConfigManager2.getInstance().sendCommandByCode(5);
                    retryCount = retryCount + 1;
                    break;
                // Step 9 sends nothing and never raises retryCount, so once reached, every due
                // tick only clears lastResponse and refreshes the text.
                case 9:
                    lastResponse = "";
                    break;
            }
            showStatus();
        }
    }

    private void showStatus() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusText.setText(statusBuffer.toString());
            }
        });
    }

    @Override
    public void onClick(View view) {

            // The view is not checked, so both the confirm and cancel buttons just close the page.
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_page_net_apn_connect);
        // Set before initViews because the state listener and onDone load strings through this
        // context.
        context = this;
        connectType =  getIntent().getIntExtra("type",1);
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (connectType == 4) {
            // Only type 4 installed a listener, so only then is it removed, and the manager stops
            // calling back into this destroyed page.
            DeviceConfigManager2.getInstance().setListener(null);
        }
        super.onDestroy();
    }

}
