package com.hikvision.tachograph.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.tachograph.device.OptionType;
import com.hikvision.tachograph.signalling.AbsOptionBO;
import com.hikvision.tachograph.signalling.BusinessSignalling;

/**
 * This is a listener for about {@link com.hikvision.tachograph.device.Option}, such as get and set
 * {@link com.hikvision.tachograph.device.Option}.
 */
public interface OptionListener extends CommunicationExceptionListener {

    enum Operation {

        GET_OPTION, SET_OPTION

    }

    /**
     * optionType may be null. data holds the option values returned for the operation.
     */
    void onOperateSucceed(@NonNull Operation operation, @Nullable OptionType optionType, @NonNull AbsOptionBO data);

    /**
     * Receives the business signalling of an operation that did not succeed.
     */
    void onOperateFail(@NonNull Operation operation, @NonNull BusinessSignalling signalling);

}
