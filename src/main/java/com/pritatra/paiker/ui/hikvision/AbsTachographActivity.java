/*
 * Keeps an activity linked to a device through the Hikvision tachograph SDK and reports what the
 * device does as short toasts. On create it starts the SDK communication service and builds a
 * disconnect receiver. Each resume offers to connect if no connection exists, then registers the
 * event and disconnect receivers; each pause unregisters them. Events reach onEventReceived, which
 * maps every event kind to a localized message and hands file, SD-card and upgrade events to
 * private helpers that build their text. Connect success, connect failure and disconnect each show
 * a fixed message.
 */
package com.pritatra.paiker.ui.hikvision;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.hikvision.tachograph.api.CommunicationService;
import com.hikvision.tachograph.api.ConnectListener;
import com.hikvision.tachograph.api.EventListener;
import com.hikvision.tachograph.api.EventReceiver;
import com.hikvision.tachograph.api.OnDisconnectedListener;
import com.hikvision.tachograph.api.TachographApi;
import com.hikvision.tachograph.api.TachographSDK;
import com.hikvision.tachograph.communication.CommunicationException;
import com.hikvision.tachograph.signalling.Event;
import com.hikvision.tachograph.signalling.FileEventBO;
import com.hikvision.tachograph.signalling.LowBatteryWarningEventBO;
import com.hikvision.tachograph.signalling.NotificationEventBO;
import com.hikvision.tachograph.signalling.SDCardEventBO;
import com.hikvision.tachograph.signalling.SessionBO;
import com.hikvision.tachograph.signalling.UpgradeProgressUpdateEventBO;
import com.pritatra.paiker.R;

import java.text.NumberFormat;

import org.apache.commons.lang3.math.Fraction;

abstract class AbsTachographActivity extends Activity implements EventListener,
        ConnectListener, OnDisconnectedListener {
    /**
     * One receiver is reused across every resume and pause; its listener points at this activity
     * only while it is registered.
     */
    @NonNull
    private final EventReceiver mEventReceiver = new EventReceiver();
    /**
     * The filter is built once by the SDK and reused on every registration in onResume.
     */
    @NonNull
    private final IntentFilter mEventFilter = EventReceiver.generateIntentFilter();

    /**
     * Stays null until onCreate builds it, so the registration in onResume depends on onCreate
     * having run first, which the Activity lifecycle ensures.
     */
    @Nullable
    private BroadcastReceiver mOndisconnectedReceiver = null;

    @Override
    public void onEventReceived(@NonNull Event event, @NonNull NotificationEventBO eventBO) {
        // Every branch assigns content, so each event, known or not, ends in a toast; the helpers
        // may return an empty string, which shows an empty toast.
        String content;
        switch (event) {
            case SYSTEM_SHUTTING_DOWN:
                content = getString(R.string.toast_event_receive_system_shutting_down);
                break;
            case RECORD_STARTED:
                content = getString(R.string.toast_event_receive_record_started);
                break;
            case RECORD_STOPPED:
                content = getString(R.string.toast_event_receive_record_stopped);
                break;
            case PREVIEW_STARTED:
                content = getString(R.string.toast_event_receive_preview_started);
                break;
            case PREVIEW_STOPPED:
                content = getString(R.string.toast_event_receive_preview_stopped);
                break;
            case FILE_EVENT: {
                // The cast assumes a FILE_EVENT always carries a FileEventBO payload; any other
                // payload type throws ClassCastException before a toast is shown.
                FileEventBO fileEventBO = (FileEventBO) eventBO;
                content = onReceiveFileEvent(fileEventBO);
                break;
            }
            case LOW_BATTERY_WARNING: {
                LowBatteryWarningEventBO lowBatteryWarningEventBO
                        = (LowBatteryWarningEventBO) eventBO;
                Fraction batteryLevel = lowBatteryWarningEventBO.getBatterLevel();
                // A null level means the device sent no usable value, so a generic warning without
                // a number is shown.
                if (batteryLevel == null) {
                    content = getString(R.string.toast_event_receive_low_battery_warning_unknown);
                } else {
                    // The percent format scales the fraction by 100 in the default locale, so 1/4
                    // becomes 0.25 and then "25%", appended straight after the message with no
                    // separator.
                    NumberFormat format = NumberFormat.getPercentInstance();
                    content = getString(R.string.toast_event_receive_low_battery_warning)
                            + format.format(batteryLevel.doubleValue());
                }
                break;
            }
            case IO_EXCEPTION:
                content = getString(R.string.toast_event_receive_io_exception);
                break;
            case SD_CARD_EVENT: {
                SDCardEventBO sdCardEventBO = (SDCardEventBO) eventBO;
                content = onReceiveSDCardEvent(sdCardEventBO);
                break;
            }
            case HDMI_REMOVED:
                content = getString(R.string.toast_event_receive_HDMI_removed);
                break;
            case HDMI_INSERTED:
                content = getString(R.string.toast_event_receive_HDMI_inserted);
                break;
            case WIFI_SHUTTING_DOWN:
                content = getString(R.string.toast_event_receive_wifi_shutting_down);
                break;
            case UPGRADE_PROGRESS_UPDATE: {
                UpgradeProgressUpdateEventBO upgradeProgressUpdateEventBO
                        = (UpgradeProgressUpdateEventBO) eventBO;
                content = onReceiveUpgradeProgressUpdate(upgradeProgressUpdateEventBO);
                break;
            }
            case UPGRADE_COMPLETED:
                content = getString(R.string.toast_event_receive_upgrade_completed);
                break;
            // Any Event constant not listed above falls here and gets the generic unknown-event
            // message.
            default:
                content = getString(R.string.toast_event_receive_unknown);
                break;
        }
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Communication exceptions are received here but produce no toast or other action.
     */
    @Override
    public void onException(@NonNull CommunicationException e) {

    }

    @Override
    public void onConnected(@NonNull SessionBO sessionBO) {
        Toast.makeText(this, R.string.toast_communication_connect_success,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectException(@NonNull Exception exception) {
        Toast.makeText(this, R.string.toast_communication_connect_exception,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDisconnected() {
        Toast.makeText(this, R.string.toast_communication_disconnected,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service is started on every onCreate; starting a service that is already running
        // only delivers another start command to it.
        Intent intent = CommunicationService
                .generateIntent(this, TachographSDK.getCommunicator());
        startService(intent);
        // Built once here so the same instance can be registered in onResume and unregistered in
        // onPause.
        mOndisconnectedReceiver = TachographSDK
                .getTachographApi().newOnDisconnectedReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        final TachographApi tachographApi = TachographSDK.getTachographApi();
        // The dialog appears only when there is no connection; the receivers below are registered
        // either way.
        if (!tachographApi.isConnected()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.dialog_msg_device_is_not_connected);
            // One listener serves both buttons and tells them apart by the button constant in
            // which.
            DialogInterface.OnClickListener onClickListener
                    = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case AlertDialog.BUTTON_POSITIVE:
                            // This activity is passed for both arguments; it implements
                            // ConnectListener, which supplies onConnected and onConnectException.
                            tachographApi.connect(AbsTachographActivity.this,
                                    AbsTachographActivity.this);
                            dialog.dismiss();
                            break;
                        // Cancelling leaves the device disconnected; the check runs again on the
                        // next resume, so the dialog comes back.
                        case AlertDialog.BUTTON_NEGATIVE:
                            dialog.cancel();
                            break;
                    }
                }
            };
            builder.setPositiveButton(
                    R.string.dialog_button_ok, onClickListener);
            builder.setNegativeButton(
                    R.string.dialog_button_cancel, onClickListener);
            builder.show();
        }
        // Each registration here is matched by an unregisterReceiver in onPause, so events are
        // handled only while the activity is in the foreground.
        registerReceiver(mEventReceiver, mEventFilter);
        mEventReceiver.setListener(this);
        registerReceiver(mOndisconnectedReceiver,
                TachographSDK.getTachographApi().onDisconnectedIntentFilter());
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mEventReceiver);
        // Clearing the listener stops the shared receiver from holding a reference to the paused
        // activity.
        mEventReceiver.setListener(null);
        unregisterReceiver(mOndisconnectedReceiver);
    }

    @NonNull
    private String onReceiveFileEvent(@NonNull FileEventBO fileEventBO) {
        FileEventBO.DetailEvent detailEvent = fileEventBO.getDetailEvent();
        // A missing detail is treated as an error, not a fallback message: the exception leaves
        // onEventReceived and no toast is shown.
        if (detailEvent == null) {
            throw new NullPointerException("Detail event of file event is null.");
        }
        // The path is appended right after the message text; under Java string concatenation a
        // null path would appear as "null".
        String path = fileEventBO.getPath();
        String content;
        switch (detailEvent) {
            case VIDEO_WRITING_COMPLETED:
                content = getString(R.string.toast_event_receive_video_writing_completed)
                        + path;
                break;
            case TAKE_PHOTO_COMPLETED:
                content = getString(R.string.toast_event_receive_take_photo_completed)
                        + path;
                break;
            case VIDEO_REPLACED:
                content = getString(R.string.toast_event_receive_video_replaced)
                        + path;
                break;
            case FILE_DELETED:
                content = getString(R.string.toast_event_receive_file_deleted)
                        + path;
                break;
            // Detail kinds without a message yield an empty string, which the caller still shows
            // as a toast.
            default:
                content = "";
                break;

        }
        return content;
    }

    @NonNull
    private String onReceiveSDCardEvent(@NonNull SDCardEventBO sdCardEventBO) {
        SDCardEventBO.DetailEvent detailEvent = sdCardEventBO.getDetailEvent();
        // As with file events, a missing detail throws and no toast is shown.
        if (detailEvent == null) {
            throw new NullPointerException("Detail event of SD card event is null.");
        }
        String content;
        switch (detailEvent) {
            case REMOVED:
                content = getString(R.string.toast_event_receive_sd_card_removed);
                break;
            case INSERTED:
                content = getString(R.string.toast_event_receive_sd_card_inserted);
                break;
            case EXCEPTION:
                content = getString(R.string.toast_event_receive_sd_card_exception);
                break;
            default:
                content = "";
                break;
        }
        return content;
    }

    @NonNull
    private String onReceiveUpgradeProgressUpdate(@NonNull UpgradeProgressUpdateEventBO
                                                          upgradeProgressUpdateEventBO) {
        // The status is not null-checked; switching on a null enum value throws
        // NullPointerException.
        UpgradeProgressUpdateEventBO.Status status = upgradeProgressUpdateEventBO.getStatus();
        String content;
        switch (status) {
            case UPGRADING:
                // Progress is a fraction of the whole upgrade; 1/2 becomes 0.5 and then "50%" in
                // the default percent format.
                Fraction progress = upgradeProgressUpdateEventBO.getProgress();
                // A null progress while upgrading falls back to the same unknown-progress message
                // used for unlisted statuses.
                if (progress == null) {
                    content = getString(R.string.toast_event_receive_upgrade_progress_update_unknown);
                } else {
                    NumberFormat format = NumberFormat.getPercentInstance();
                    content = getString(R.string.toast_event_receive_upgrade_progress_update)
                            + format.format(progress.doubleValue());
                }
                break;
            case ERROR:
                content = getString(R.string.toast_event_receive_upgrade_progress_update_error);
                break;
            // Statuses other than UPGRADING and ERROR share the unknown-progress message.
            default:
                content = getString(R.string.toast_event_receive_upgrade_progress_update_unknown);
                break;
        }
        return content;
    }
}
