/*
 * Backs an expandable list of device settings in which each group is one OptionType with its
 * current Option, and the group's children are the options that type supports. The constructor
 * builds one OptionGroupBO per incoming option and keys it by type in an ArrayMap, and the map's
 * index order gives the group positions. The mutators find a group by type and change its current
 * value or its supported list, doing nothing for an unknown type. None of them notify the list, so
 * callers must refresh it. Rendering reads groups by position, labels each header with a fixed
 * text chosen by type name, and highlights the child that equals the current value.
 */
package com.pritatra.paiker.ui.hikvision;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.hikvision.tachograph.device.Option;
import com.hikvision.tachograph.device.OptionType;
import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.OptionGroupBO;

import java.util.Collection;

/**
 * @ClassName com.pritatra.paiker.ui.hikvision.OptionAdapter
 */

public class OptionAdapter extends BaseExpandableListAdapter
{
    /**
     * Header layout, which must contain the tv_option_type and tv_option_value TextViews that
     * ViewHolder looks up.
     */
    @LayoutRes
    private static final int LAYOUT_OPTION_GROUP_VIEW = R.layout.item_option_group;
    /**
     * getChildView casts this layout's root view straight to TextView, so the root must be a
     * TextView.
     */
    @LayoutRes
    private static final int LAYOUT_OPTION_CHILD_VIEW = R.layout.item_option_child;

    /**
     * Called after the adapter's own expansion handling, with the adapter and the expanded
     * position; passing that position to getGroup gives the group that opened.
     */
    public interface OnGroupExpandListener
    {
        void onGroupExpanded(@NonNull BaseExpandableListAdapter adapter, int groupPosition);
    }

    @NonNull
    private final LayoutInflater mInflater;
    @NonNull
    private final Context mContext;
    /**
     * Holds one group per OptionType. List position i maps to valueAt(i), so group order is the
     * map's internal order, not the order of the collection given to the constructor. After
     * construction no method adds or removes keys, so the group count stays fixed.
     */
    @NonNull
    private final ArrayMap<OptionType, OptionGroupBO> mTypeGroupVOMap;

    /**
     * When this is null, expansions are simply not reported.
     */
    @Nullable
    private OnGroupExpandListener mExpandListener = null;

    /**
     * Turns each option into its own group. If two options report the same type, the later put
     * replaces the earlier group, so three options with two distinct types give two groups. An
     * empty collection gives zero groups.
     */
    public OptionAdapter(@NonNull Context context, @NonNull Collection<Option> currentOptions)
    {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        ArrayMap<OptionType, OptionGroupBO> typeGroupVOMap = new ArrayMap<>();
        for (Option option : currentOptions)
        {
            OptionGroupBO optionGroupBO = new OptionGroupBO(option);
            typeGroupVOMap.put(optionGroupBO.getOptionType(), optionGroupBO);
        }
        mTypeGroupVOMap = typeGroupVOMap;
    }

    public void setExpandListener(@Nullable OnGroupExpandListener expandListener)
    {
        mExpandListener = expandListener;
    }

    /**
     * Returns null both for a null type and for a type that had no option at construction; every
     * mutator below relies on this to skip unknown types.
     */
    @Nullable
    public OptionGroupBO getOptionGroupBO(@Nullable OptionType optionType)
    {
        return mTypeGroupVOMap.get(optionType);
    }

    /**
     * Replaces the group's current value in place. The header and child highlight show the change
     * only after the caller notifies the list.
     */
    public void setCurrentOption(@NonNull OptionType optionType, @NonNull Option option)
    {
        OptionGroupBO optionGroupBO = getOptionGroupBO(optionType);
        if (optionGroupBO != null)
        {
            optionGroupBO.setCurrentValue(option);
        }
    }

    /**
     * Adds each option in argument order; how duplicates are handled is up to OptionGroupBO.
     */
    public void addSupportedOptions(@NonNull OptionType optionType, @NonNull Option... options)
    {
        OptionGroupBO optionGroupBO = getOptionGroupBO(optionType);
        if (optionGroupBO != null)
        {
            for (Option option : options)
            {
                optionGroupBO.addSupportedOption(option);
            }
        }
    }

    /**
     * Same as the varargs overload, but iterates any collection in its own iteration order.
     */
    public void addSupportedOptions(@NonNull OptionType optionType, @NonNull Collection<Option> options)
    {
        OptionGroupBO optionGroupBO = getOptionGroupBO(optionType);
        if (optionGroupBO != null)
        {
            for (Option option : options)
            {
                optionGroupBO.addSupportedOption(option);
            }
        }
    }

    /**
     * Removes each given option from the group's supported list; an unknown type is ignored.
     */
    public void removeSupportedOptions(@NonNull OptionType optionType, @NonNull Option... options)
    {
        OptionGroupBO optionGroupBO = getOptionGroupBO(optionType);
        if (optionGroupBO != null)
        {
            for (Option option : options)
            {
                optionGroupBO.removeSupportedOption(option);
            }
        }
    }

    /**
     * Empties only the group's supported options; the group itself stays, so its header is still
     * shown.
     */
    public void clearAllSupportedOptions(@NonNull OptionType optionType)
    {
        OptionGroupBO optionGroupBO = getOptionGroupBO(optionType);
        if (optionGroupBO != null)
        {
            optionGroupBO.clearAllSupportedOption();
        }
    }

    @Override
    public void onGroupExpanded(int groupPosition)
    {
        // The base class handles the expansion first, then the optional listener is told.
        super.onGroupExpanded(groupPosition);
        if (mExpandListener != null)
        {
            mExpandListener.onGroupExpanded(this, groupPosition);
        }
    }

    @Override
    @Nullable
    public Option getChild(int groupPosition, int childPosition)
    {
        // The bounds check stops out-of-range positions from reaching the group's list. For a
        // group with 3 supported options, childPosition 3 or -1 gives null, and 0 to 2 are passed
        // to getSupportedOption.
        OptionGroupBO optionGroupBO = getGroup(groupPosition);
        return optionGroupBO == null
                || childPosition < 0
                || childPosition >= getChildrenCount(groupPosition)
                ? null
                : optionGroupBO.getSupportedOption(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Every child id is 0; hasStableIds returns false, so the list is not told to treat these
        // ids as stable.
        return 0;
    }

    @Override
    public int getGroupCount()
    {
        return mTypeGroupVOMap.size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        OptionGroupBO optionGroupBO = getGroup(groupPosition);
        // An invalid group position counts as having no children, which keeps getChild's bounds
        // check from touching a missing group.
        return optionGroupBO == null ? 0 : optionGroupBO.getSupportedOptionListSize();
    }

    @Override
    @Nullable
    public OptionGroupBO getGroup(int groupPosition)
    {
        // With two groups, positions 0 and 1 map to valueAt; -1 or 2 give null instead of an index
        // error.
        return groupPosition < 0 || groupPosition >= mTypeGroupVOMap.size()
                ? null
                : mTypeGroupVOMap.valueAt(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return 0;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        View itemView;
        OptionGroupBO optionGroupBO = getGroup(groupPosition);
        // An invalid position yields no view at all.
        if (optionGroupBO == null)
        {
            itemView = null;
        }
        else
        {
            ViewHolder viewHolder;
            // A new header gets its ViewHolder stored as the view tag. A recycled convertView is
            // assumed to carry that tag, so it must have been produced by this method.
            if (convertView == null)
            {
                itemView = mInflater.inflate(LAYOUT_OPTION_GROUP_VIEW, parent, false);
                viewHolder = new ViewHolder(itemView);
                itemView.setTag(viewHolder);
            }
            else
            {
                itemView = convertView;
                viewHolder = (ViewHolder) itemView.getTag();
            }

            String typeName;
            // The switch is on the constant's name string, so any type not listed here falls to
            // the default case and shows its raw enum name.
            switch (optionGroupBO.getOptionType().name())
            {
                case "ASSISTANT_DRIVING":
                    typeName = "辅助驾驶";
                    break;

                case "AUTO_OFF_SCREEN":
                    typeName = "自动关屏";
                    break;

                case "CAPTURE_BIND_VIDEO":
                    typeName = "抓图捆绑视频开关";
                    break;

                case "DISTORTION_CORRECTION":
                    typeName = "失真矫正";
                    break;

                case "ENCAPSULATION_FORMAT":
                    typeName = "视频封装格式";
                    break;

                case "ENCODING_FORMAT":
                    typeName = "编码格式";
                    break;

                case "FATIGUE_DRIVING_REMINDER":
                    typeName = "疲劳驾驶提醒功能";
                    break;

                case "FIRMWARE_VERSION":
                    typeName = "固件版本信息";
                    break;

                case "GPS":
                    typeName = "GPS定位功能";
                    break;

                case "GRAVITY_SENSOR_SENSITIVITY":
                    typeName = "重力感应灵敏度";
                    break;

                case "KEY_TONE":
                    typeName = "按键提示音";
                    break;

                case "LANGUAGE":
                    typeName = "语言";
                    break;

                case "MAX_CONFIGURABLE_CHANNEL":
                    typeName = "最大可配置通道数";
                    break;

                case "MAX_STREAM":
                    typeName = "最大取流数";
                    break;

                case "MOTION_DETECTION":
                    typeName = "运动检测功能";
                    break;

                case "PARKING_MONITOR_THRESHOLD":
                    typeName = "停车监控器阈值";
                    break;

                case "PARKING_MONITORING":
                    typeName = "停车监控功能";
                    break;

                case "PLATE_NUMBER":
                    typeName = "车牌号";
                    break;

                case "QUALITY":
                    typeName = "录像品质";
                    break;

                case "RECORD_LOOP_OVERRIDE":
                    typeName = "录像循环覆盖功能";
                    break;

                case "RECORD_PERIOD":
                    typeName = "自动录像周期";
                    break;

                case "RESOLUTION":
                    typeName = "录像分辨率和帧率方案";
                    break;

                case "SCREEN_AUTO_ORIENTATION":
                    typeName = "屏幕自动旋转功能";
                    break;

                case "SD_CARD_EXCEPTION_REMINDER":
                    typeName = "SD卡异常提醒功能";
                    break;

                case "SD_CARD_STATUS":
                    typeName = "SD卡状态";
                    break;

                case "SHUTDOWN_DELAY":
                    typeName = "关机延迟功能";
                    break;

                case "SPEAKER":
                    typeName = "扬声器功能";
                    break;

                case "SPEED_LIMIT_SIGN_REMINDER":
                    typeName = "限速警告提示功能";
                    break;

                case "SPEEDING_REMINDER_THRESHOLD":
                    typeName = "超速提醒阈值";
                    break;

                case "STANDARD":
                    typeName = "制式";
                    break;

                case "START_REMINDER":
                    typeName = "起步提醒功能";
                    break;

                case "STREAM_INFO":
                    typeName = "码流信息";
                    break;

                case "SUB_STREAM_VIDEO_RECORDER":
                    typeName = "子码流录像机";
                    break;

                case "TIME":
                    typeName = "设备时间";
                    break;

                case "TIME_AXIS":
                    typeName = "时间轴功能";
                    break;

                case "TRAFFIC_LIGHT_REMINDER":
                    typeName = "交通信号灯提醒功能";
                    break;

                case "TRAIN_INFO":
                    typeName = "列车信息";
                    break;

                case "TURN_ON_LIGHT_REMINDER":
                    typeName = "开灯提醒功能";
                    break;

                case "WDR":
                    typeName = "宽动态";
                    break;

                case "WIFI_AUTO_SHUTDOWN":
                    typeName = "Wi-Fi自动关闭功能";
                    break;

                case "ASPECT_RATIO":
                    typeName = "视频宽高比";
                    break;

                default:
                    typeName = optionGroupBO.getOptionType().name();
                    break;
            }

            // The label chosen above goes into the header's type field.
            viewHolder.tvOptionType.setText(typeName);

            // Enum-backed options display their constant name; other options display the string
            // form of getValue().
            Option currentValue = optionGroupBO.getCurrentValue();
            String valueDesc = currentValue instanceof Enum
                    ? ((Enum) currentValue).name()
                    : currentValue.getValue().toString();
            viewHolder.tvOptionValue.setText(valueDesc);
        }
        return itemView;
    }

    @Override
    public View getChildView(int groupPosition,
                             int childPosition,
                             boolean isLastChild,
                             View convertView,
                             ViewGroup parent)
    {
        View itemView;
        TextView tvOptionValue;

        OptionGroupBO optionGroupBO = getGroup(groupPosition);
        if (optionGroupBO == null)
        {
            itemView = null;
        }
        else
        {
            Option option = getChild(groupPosition, childPosition);
            if (option == null)
            {
                itemView = null;
            }
            else
            {
                // Both branches treat the whole row as the TextView; recycling only skips
                // inflation.
                if (convertView == null)
                {
                    itemView = mInflater.inflate(LAYOUT_OPTION_CHILD_VIEW, parent, false);
                    tvOptionValue = (TextView) itemView;
                }
                else
                {
                    itemView = convertView;
                    tvOptionValue = (TextView) itemView;
                }

                // Uses the same display rule as the header, so a child's text matches the header's
                // value text when it is the current option.
                String optionDesc = option instanceof Enum
                        ? ((Enum) option).name()
                        : option.getValue().toString();
                tvOptionValue.setText(optionDesc);

                // Equality with the current value decides the highlight. The else branch resets
                // the background to opaque white, because a recycled row that was highlighted
                // would otherwise keep the highlight color.
                if (option.equals(optionGroupBO.getCurrentValue()))
                {
                    itemView.setBackgroundResource(R.color.new_bg);
                }
                else
                {
                    itemView.setBackgroundColor(0xffffffff);
                }
            }
        }
        return itemView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Every child is selectable, so the list delivers child clicks for every supported option.
        return true;
    }

    /**
     * Caches the header's two TextViews so findViewById runs once per inflated header instead of
     * on every bind.
     */
    private class ViewHolder
    {
        private final TextView tvOptionType;
        private final TextView tvOptionValue;

        public ViewHolder(@NonNull View itemView)
        {
            tvOptionType = (TextView) itemView.findViewById(R.id.tv_option_type);
            tvOptionValue = (TextView) itemView.findViewById(R.id.tv_option_value);
        }
    }
}
