/*
 * Reads and changes the dashcam's settings through the tachograph SDK and shows them in an
 * expandable list, one group per option type. On create, if the device is connected, it requests
 * the current options. That reply builds the OptionAdapter and only then wires up the list's child
 * clicks, so the later callbacks check for the adapter first. Expanding a group whose type is
 * enumerable asks the device for its supported values, which replace that group's children.
 * Clicking a child sends it as the new value, and a successful set triggers a read-back that
 * updates the shown current value.
 */
package com.pritatra.paiker.ui.hikvision;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.hikvision.tachograph.api.CommandListener;
import com.hikvision.tachograph.api.OptionListener;
import com.hikvision.tachograph.api.SignallingListener;
import com.hikvision.tachograph.api.TachographApi;
import com.hikvision.tachograph.api.TachographSDK;
import com.hikvision.tachograph.device.Option;
import com.hikvision.tachograph.device.OptionType;
import com.hikvision.tachograph.signalling.AbsOptionBO;
import com.hikvision.tachograph.signalling.BusinessSignalling;
import com.hikvision.tachograph.signalling.Command;
import com.hikvision.tachograph.signalling.CommandBO;
import com.hikvision.tachograph.signalling.CurrentOptionsBO;
import com.hikvision.tachograph.signalling.OptionGetterBO;
import com.hikvision.tachograph.signalling.Signalling;
import com.hikvision.tachograph.signalling.SupportedOptionsBO;
import com.hikvision.tachograph.signalling.SupportedOptionsGetterDTO;
import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.OptionGroupBO;

/**
 * <b>设备选项的读取与设置</b></br>
 * {@link OptionAdapter.OnGroupExpandListener}
 * {@link ExpandableListView.OnChildClickListener}
 * {@link com.hikvision.tachograph.api.SignallingListener}
 * {@link CommandListener}
 * {@link com.hikvision.tachograph.api.OptionListener}
 */
public class OptionActivity extends AbsTachographActivity implements OptionAdapter.OnGroupExpandListener,
        ExpandableListView.OnChildClickListener, SignallingListener, CommandListener, OptionListener {
    /**
     * Shared SDK entry point, fetched once per activity; requests below go through it and reply to
     * this activity's listener methods.
     */
    @NonNull
    private final TachographApi mTachographApi = TachographSDK.getTachographApi();

    public static final String TAG = OptionActivity.class.getSimpleName();
    @LayoutRes
    private static final int LAYOUT_CONTENT_VIEW = R.layout.activity_option;

    @Nullable
    private OptionAdapter mOptionAdapter = null;

    private ExpandableListView elvOption = null;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);

        elvOption = (ExpandableListView) findViewById(R.id.elv_option);

        // Without a connection nothing is requested, so no adapter is created on this screen.
        if (mTachographApi.isConnected()) {
            mTachographApi.command(Command.GET_CURRENT_OPTIONS, this);
        } else {
            Toast.makeText(this, "Not connected.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGroupExpanded(@NonNull final BaseExpandableListAdapter adapter, final int groupPosition) {
        // Reacts only to the adapter this activity built; while mOptionAdapter is null the
        // comparison is false and the call is ignored.
        if (adapter.equals(mOptionAdapter)) {
            OptionGroupBO optionGroupBO = mOptionAdapter.getGroup(groupPosition);
            if (optionGroupBO != null) {
                final OptionType optionType = optionGroupBO.getOptionType();

                // Only enumerable types ask the device for their value list; the reply arrives in
                // onResponse(Signalling, BusinessSignalling).
                if (optionType.isEnumerable()) {
                    mTachographApi.send(new SupportedOptionsGetterDTO(optionType), this);
                }

            }

        }
    }

    @Override
    public boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition,
                                final int childPosition, final long id) {
        // Only clicks from the option list are handled. Returning false leaves the click
        // unconsumed, so the list's default handling still runs.
        switch (parent.getId()) {
            case R.id.elv_option:
                if (mOptionAdapter != null) {
                    Option option = mOptionAdapter.getChild(groupPosition, childPosition);
                    if (option != null) {
                        // The result of the set arrives in onOperateSucceed or onOperateFail.
                        mTachographApi.setOption(option, this);
                    }
                }

                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public void onResponse(@NonNull final Signalling signalling, @NonNull final BusinessSignalling businessObject) {
        switch (signalling) {
            case GET_SUPPORTED_OPTIONS:
                if (businessObject.isSuccess()) {
                    SupportedOptionsBO supportedOptionsBO = (SupportedOptionsBO) businessObject;
                    final OptionType optionType = supportedOptionsBO.getType();

                    if (mOptionAdapter != null && optionType != null) {
                        // Clearing before adding replaces that type's children, so expanding a
                        // group again leaves one copy of each value.
                        mOptionAdapter.clearAllSupportedOptions(optionType);
                        mOptionAdapter.addSupportedOptions(optionType, supportedOptionsBO.getOptionList());
                        mOptionAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, "Get supported option list fail.", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onResponse(@NonNull final Command command, @NonNull final CommandBO commandBO) {
        switch (command) {
            case GET_CURRENT_OPTIONS:
                if (commandBO.isSuccess()) {
                    CurrentOptionsBO currentOptionsBO = (CurrentOptionsBO) commandBO;
                    // The adapter is built from the returned options and registered for expand
                    // events, and only then is the child-click listener attached, so clicks arrive
                    // only once an adapter exists.
                    mOptionAdapter = new OptionAdapter(this, currentOptionsBO.getOptions());
                    mOptionAdapter.setExpandListener(this);
                    elvOption.setAdapter(mOptionAdapter);
                    elvOption.setOnChildClickListener(this);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onOperateFail(@NonNull final OptionListener.Operation operation, @NonNull final BusinessSignalling businessObject) {
        switch (operation) {
            case SET_OPTION:
                Toast.makeText(this, "Set option fail.", Toast.LENGTH_SHORT).show();
                break;
            case GET_OPTION:
                Toast.makeText(this, "Get option fail.", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onOperateSucceed(@NonNull final OptionListener.Operation operation, @Nullable final OptionType type, @NonNull final AbsOptionBO optionBO) {
        // A success callback still carries a result object, and nothing happens unless that object
        // reports success.
        if (optionBO.isSuccess()) {
            switch (operation) {
                case SET_OPTION:
                    if (type != null) {
                        // Reads the option back after setting it, so the list shows the device's
                        // value rather than just the one clicked.
                        mTachographApi.getOption(type, this);
                    }
                    Toast.makeText(this, "Set " + type + " success.", Toast.LENGTH_SHORT).show();
                    break;
                case GET_OPTION:
                    OptionGetterBO optionGetterBO = (OptionGetterBO) optionBO;
                    OptionType optionType = optionGetterBO.getType();
                    Option option = optionGetterBO.getOption();

                    if (mOptionAdapter != null && optionType != null && option != null) {
                        mOptionAdapter.setCurrentOption(optionType, option);
                        mOptionAdapter.notifyDataSetChanged();
                        String value;
                        // Enum options are shown by constant name; any other option is shown by
                        // its value's toString.
                        if (option instanceof Enum) {
                            value = ((Enum) option).name();
                        } else {
                            value = option.getValue().toString();
                        }
                        //noinspection ConstantConditions
                        Toast.makeText(this, "Get current option of " + type + " success,its value is " + value, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
