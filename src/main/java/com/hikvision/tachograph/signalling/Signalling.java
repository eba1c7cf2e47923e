package com.hikvision.tachograph.signalling;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.kit.util.DevelopmentHelper;
import com.hikvision.tachograph.communication.AmbaApi;
import com.hikvision.tachograph.device.File;

import java.util.EnumMap;
import java.util.Map;

/**
 * An enumeration of constants of the signalling with device.<br>
 *
 * @see TransferSignalling
 * @see BusinessSignalling
 * @see AmbaApi
 * @see ResultBO
 * @see CommandBO
 * @see CommandDTO
 */
public enum Signalling {

    /**
     * The type of signalling with device's business which need to take a command to device.<br>
     * It is different from other types, this type need decoding twice, which is<br>
     * {@link #resolve(byte[] dataBytes)} and {@link Command#resolve(CommandBO, byte[])}.<br>
     */
    COMMAND(CommandDTO.class, CommandBO.class, Command.class) {
        // The msg_id comes from the command's own equivalent API, not apis[0]. A transfer that is
        // not a CommandDTO gets no msg_id.
        @Override
        void onTransfer(@NonNull final JSONObject jsonTransfer, @NonNull final AbsDTO transfer) {
            if (transfer instanceof CommandDTO) {
                jsonTransfer.put(KEY_ID, ((CommandDTO) transfer).getCommand().getEquivalentApi().getId());
            }
        }

        @Override
        @NonNull
        public CommandBO resolve(@NonNull final byte[] dataBytes) {
            final CommandBO commandBO = new CommandBO();
            commandBO.update(dataBytes);
            // Two-stage decode. The bytes are first read as a generic CommandBO to learn the
            // command, then that command builds the concrete result from the same bytes.
            return commandBO.getCommand().resolve(commandBO, dataBytes);
        }
    },

    /**
     * The type of signalling with device's business which are events to take the initiative to notification.<br>
     */
    EVENT(TransferSignalling.class, NotificationEventBO.class, AmbaApi.AMBA_NOTIFICATION) {
        // Adds no msg_id or any other key to the outgoing JSON.
        @Override
        void onTransfer(@NonNull final JSONObject jsonTransfer, @NonNull final AbsDTO transfer) {
            // NOTHING
        }

        @Override
        @NonNull
        public BusinessSignalling resolve(@NonNull final byte[] dataBytes) {
            final NotificationEventBO eventBO = new NotificationEventBO();
            eventBO.update(dataBytes);
            // Two-stage decode like COMMAND: the generic event BO names the event, which then
            // resolves the concrete result from the same bytes.
            return eventBO.getEvent().resolve(eventBO, dataBytes);
        }
    },

    /**
     * The type of signalling with device's business which is getting the option.<br>
     */
    GET_OPTION(OptionGetterDTO.class, OptionGetterBO.class, AmbaApi.AMBA_GET_SETTING),

    /**
     * The type of signalling with device's business which is setting the option.<br>
     */
    SET_OPTION(OptionSetterDTO.class, OptionSetterBO.class, AmbaApi.AMBA_SET_SETTING),

    /**
     * The type of signalling with device's business which is getting the supported options.<br>
     *
     * @see OptionType#isEnumerable()
     */
    GET_SUPPORTED_OPTIONS(SupportedOptionsGetterDTO.class, SupportedOptionsBO.class, AmbaApi.AMBA_GET_SINGLE_SETTING_OPTIONS),

    /**
     * The type of signalling with device's business to format the SD card.<br>
     */
    FORMAT(FormatSignallingDTO.class, ResultBO.class, AmbaApi.AMBA_FORMAT),

    /**
     * The type of signalling with device's business to get information of the SD card.<br>
     */
    GET_SD_CARD_INFO(SDCardInfoGetterDTO.class, SDCardInfoBO.class, AmbaApi.AMBA_GET_SD_INFO),

    /**
     * The type of signalling with device's business to get lock-status of the SD card.<br>
     */
    GET_SD_CARD_STATUS(SDCardStatusGetterDTO.class, SDCardStatusBO.class, AmbaApi.AMBA_GET_SD_STATUS),

    /**
     * The type of signalling with device's business to set lock-status of SD card.<br>
     */
    SET_SD_CARD_STATUS(SDCardStatusSetterDTO.class, ResultBO.class, AmbaApi.AMBA_SET_SD_STATUS),

    /**
     * The type of signalling with device's business to get lock-password of SD card.<br>
     */
    GET_SD_CARD_PASSWORD(SDCardPasswordGetterDTO.class, SDCardPasswordBO.class, AmbaApi.AMBA_GET_SD_PASSWD),

    /**
     * The type of signalling with device's business to set lock-password of the SD card.<br>
     */
    SET_SD_CARD_PASSWORD(SDCardPasswordSetterDTO.class, ResultBO.class, AmbaApi.AMBA_SET_SD_PASSWD),

    /**
     * The type of signalling with device's business to get the information of all the file.<br>
     */
    GET_FILES(FilesGetterDTO.class, FilesBO.class, File.Type.class) {
        // Every File.Type API is registered for GET_FILES, but the msg_id sent is the one matching
        // the requested file type.
        @Override
        void onTransfer(@NonNull final JSONObject jsonTransfer, @NonNull final AbsDTO transfer) {
            if (transfer instanceof FilesGetterDTO) {
                jsonTransfer.put(KEY_ID, ((FilesGetterDTO) transfer).getType().getEquivalentApi().getId());
            }
        }
    },

    /**
     * The type of signalling with device's business to get the Wi-Fi parameter.<br>
     */
    GET_WIFI_PARAM(WifiParamGetterDTO.class, WifiParamBO.class, AmbaApi.GET_STA_PARAM, AmbaApi.GET_AP_PARAM) {
        // The DTO's mode picks which of the two registered APIs supplies the msg_id.
        @Override
        void onTransfer(@NonNull final JSONObject jsonTransfer, @NonNull final AbsDTO transfer) {
            if (transfer instanceof WifiParamGetterDTO) {
                jsonTransfer.put(KEY_ID, ((WifiParamGetterDTO) transfer).getMode().getEquivalentApi().getId());
            }
        }
    },

    /**
     * The type of signalling with device's business to set the Wi-Fi parameter.<br>
     */
    SET_WIFI_PARAM(WifiParamSetterDTO.class, ResultBO.class, AmbaApi.SET_STA_PARAM, AmbaApi.SET_AP_PARAM) {
        // The DTO's mode picks which of the two registered APIs supplies the msg_id.
        @Override
        void onTransfer(@NonNull final JSONObject jsonTransfer, @NonNull final AbsDTO transfer) {
            if (transfer instanceof WifiParamSetterDTO) {
                jsonTransfer.put(KEY_ID, ((WifiParamSetterDTO) transfer).getMode().getEquivalentApi().getId());
            }
        }
    },

    /**
     * The type of signalling with device's business to set the platform parameter.<br>
     */
    SET_PLATFORM_CONNECTION_INFO(PlatformSetterDTO.class, ResultBO.class, AmbaApi.SET_PLATFORM_CONN_INFO);

    @NonNull
    private static final String KEY_ID = "msg_id";
    /**
     * Keys are exact runtime classes, so a subclass of a registered class is not found.
     */
    private static final Map<Class<? extends TransferSignalling>, Signalling> TRANSFER_CLASS_MAP;
    private static final Map<Class<? extends BusinessSignalling>, Signalling> BUSINESS_CLASS_MAP;
    private static final EnumMap<AmbaApi, Signalling> API_MAP;

    @NonNull
    private final Class<? extends TransferSignalling> transferClass;
    @NonNull
    private final Class<? extends BusinessSignalling> businessClass;
    @NonNull
    private final AmbaApi[] apis;

    // Static constructor to initialize the maps ----------------------------------------------------------------------

    static {
        // Enum static blocks run after all constants are constructed, so values() is complete
        // here.
        final Signalling[] types = values();
        final int length = types.length;
        final Map<Class<? extends TransferSignalling>, Signalling> transferClassMap = new ArrayMap<>(length);
        final Map<Class<? extends BusinessSignalling>, Signalling> businessClassMap = new ArrayMap<>(length);
        final EnumMap<AmbaApi, Signalling> apiMap = new EnumMap<>(AmbaApi.class);
        for (final Signalling type : types) {
            // When classes or APIs repeat, the later constant in declaration order wins. ResultBO
            // is shared by FORMAT through SET_PLATFORM_CONNECTION_INFO, so that map entry ends up
            // pointing at SET_PLATFORM_CONNECTION_INFO.
            transferClassMap.put(type.transferClass, type);
            businessClassMap.put(type.businessClass, type);
            for (final AmbaApi api : type.apis) {
                apiMap.put(api, type);
            }
        }
        TRANSFER_CLASS_MAP = transferClassMap;
        BUSINESS_CLASS_MAP = businessClassMap;
        API_MAP = apiMap;
    }

    // Constructor method(s) ------------------------------------------------------------------------------------------

    <T extends Enum<T> & AmbaApi.Equalizer> Signalling(@NonNull final Class<? extends TransferSignalling> transferClass,
                                                       @NonNull final Class<? extends BusinessSignalling> businessClass,
                                                       final Class<T> apiEqualizerClass) {
        // Takes every constant of the equalizer enum, in declaration order. An enum with no
        // constants ends in the IllegalArgumentException below.
        this(transferClass, businessClass, resolve(apiEqualizerClass.getEnumConstants()));
    }

    Signalling(@NonNull final Class<? extends TransferSignalling> transferClass,
               @NonNull final Class<? extends BusinessSignalling> businessClass,
               @NonNull final AmbaApi... apis) {
        // At least one API is required because the default onTransfer always reads apis[0].
        if (apis.length == 0) {
            throw new IllegalArgumentException();
        }
        this.transferClass = transferClass;
        this.businessClass = businessClass;
        this.apis = apis;
    }

    // Getter / Setter methods ----------------------------------------------------------------------------------------

    @NonNull
    public Class<? extends TransferSignalling> getTransferClass() {
        return transferClass;
    }

    @NonNull
    public Class<? extends BusinessSignalling> getBusinessClass() {
        return businessClass;
    }

    @NonNull
    public AmbaApi[] getApis() {
        return apis;
    }

    // Instance method(s) ---------------------------------------------------------------------------------------------

    void onTransfer(@NonNull final JSONObject jsonTransfer, @NonNull final AbsDTO transfer) {
        // Default: the first API's id. Constants with several APIs override this to choose by the
        // DTO's content.
        jsonTransfer.put(KEY_ID, this.apis[0].getId());
    }

    /**
     * @param dataBytes An array of byte that is resolvable.
     * @return The result object of the signalling with device's business, never null.
     */
    @NonNull
    public BusinessSignalling resolve(@NonNull final byte[] dataBytes) {
        // Decoding starts as a plain ResultBO to check success. On failure the caller gets that
        // ResultBO, not businessClass, so callers must not assume the specific type.
        BusinessSignalling resultBO = new ResultBO();
        resultBO.update(dataBytes);
        if (resultBO.isSuccess()) {
            try {
                // Needs an accessible no-arg constructor. If reflection fails, the exception is
                // reported and the already-successful ResultBO is returned instead.
                resultBO = this.businessClass.newInstance();
                resultBO.update(dataBytes);
            } catch (final InstantiationException e) {
                DevelopmentHelper.catchException(e);
            } catch (final IllegalAccessException e) {
                DevelopmentHelper.catchException(e);
            }
        }
        return resultBO;
    }

    @NonNull
    private static AmbaApi[] resolve(final AmbaApi.Equalizer[] equalizers) {
        final int length = equalizers.length;
        final AmbaApi[] apis = new AmbaApi[length];
        // Each equalizer maps to its API at the same index, so the API order follows the enum's
        // declaration order.
        for (int i = 0; i < length; ++i) {
            apis[i] = equalizers[i].getEquivalentApi();
        }
        return apis;
    }

    // :::::::::::::::::::::::::::::::::::::::::::: STATIC METHOD(S) :::::::::::::::::::::::::::::::::::::::::::::::::::

    /**
     * @param transfer The signalling framework DTO object.
     * @return The type of the transfer, or null if not found.
     */
    @Nullable
    public static Signalling valueBy(@NonNull final AbsDTO transfer) {
        // Matches the exact class only. An unregistered DTO class yields null.
        return TRANSFER_CLASS_MAP.get(transfer.getClass());
    }

    /**
     * @param api The AMBA API object.
     * @return The type of the signalling with device's business, or null if not found.
     */
    @Nullable
    public static Signalling valueBy(@Nullable final AmbaApi api) {
        // EnumMap.get returns null for a null key, so a null api yields null rather than throwing.
        return API_MAP.get(api);
    }

}
