/*
 * Maps each device API to the reply class that decodes it; resolve reuses or builds that object
 * from raw reply bytes. A static table built from values() lets valueBy turn an AmbaApi back into
 * its Command.
 */
package com.hikvision.tachograph.signalling;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.hikvision.kit.util.DevelopmentHelper;
import com.hikvision.tachograph.communication.AmbaApi;

import java.util.Map;

public enum Command implements AmbaApi.Equalizer {
	INVALID(false, AmbaApi.INVALID_API),
	START_SESSION(SessionBO.class, AmbaApi.AMBA_START_SESSION),
	STOP_SESSION(false, AmbaApi.AMBA_STOP_SESSION),
	START_RECORD(true, AmbaApi.AMBA_RECORD_START),
	START_EVENT_RECORD(true, AmbaApi.AMBA_EVENT_RECORD_START),
	STOP_RECORD(true, AmbaApi.AMBA_RECORD_STOP),
	TAKE_PHOTO(true, AmbaApi.AMBA_TAKE_PHOTO),
	RESTART_WIFI(false, AmbaApi.AMBA_WIFI_RESTART),
	RESTART_SYSTEM(false, AmbaApi.AMBA_BOSS_REBOOT_SYSTEN),
	RESTORE_FACTORY_SETTINGS(false, AmbaApi.AMBA_BOSS_RESET_DEFAULT),
	GET_CURRENT_OPTIONS(CurrentOptionsBO.class, AmbaApi.AMBA_GET_ALL_CURRENT_SETTINGS),
	GET_BATTER_LEVEL(BatteryLevelBO.class, AmbaApi.AMBA_GET_BATTERY_LEVEL),
	GET_DEVICE_INFO(DeviceInfoBO.class, AmbaApi.AMBA_GET_DEVICE_INFO),
	GET_DIRECTORY_STRUCTURE(DirectoryStructureBO.class, AmbaApi.AMBA_GET_MEDIA_FILE_PATH),
	GET_PLATFORM_CONNECTION_INFO(PlatFormInfoBO.class, AmbaApi.GET_PLATFORM_CONN_INFO);

	private static final Map<AmbaApi, Command> API_MAP;

	private final boolean isMultiChannel;

	@NonNull
	private final Class<? extends CommandBO> businessClass;

	@NonNull
	private final AmbaApi api;

	/**
	 * The boolean form picks MultiChannelCommandBO or CommandBO as the reply class.
	 */
	Command(boolean isMultiChannel,
					@NonNull AmbaApi api) {
		this(isMultiChannel ? MultiChannelCommandBO.class : CommandBO.class, api);
	}

	Command(@NonNull Class<? extends CommandBO> businessClass,
					@NonNull AmbaApi api) {
		// Multi-channel is derived from the reply class, so the boolean form and the class form
		// always agree.
		this.isMultiChannel = MultiChannelCommandBO.class.isAssignableFrom(businessClass);
		this.businessClass = businessClass;
		this.api = api;
	}

	@NonNull
	public CommandBO resolve(@Nullable BusinessSignalling businessObject,
													@NonNull byte[] dataBytes) {
		// The given object is reused only if it is a CommandBO; it is updated first, so its rval
		// decides which path is taken.
		CommandBO commandBO;
		if (businessObject instanceof CommandBO) {
			commandBO = (CommandBO) businessObject;
		} else {
			commandBO = new CommandBO();
		}
		commandBO.update(dataBytes);
		if (commandBO.isSuccess()) {
			// On success the object is replaced by a new businessClass instance, which parses the
			// same bytes again. For example, GET_BATTER_LEVEL with a plain CommandBO and rval 0
			// returns a new BatteryLevelBO. If instantiation fails, the plain object is returned.
			if (!this.businessClass.isInstance(commandBO)) {
				try {
					commandBO = this.businessClass.newInstance();
					commandBO.update(dataBytes);
				} catch (InstantiationException e) {
					DevelopmentHelper.catchException(e);
				} catch (IllegalAccessException e) {
					DevelopmentHelper.catchException(e);
				}
			}
		} else if (this.isMultiChannel && !commandBO.getClass().equals(MultiChannelCommandBO.class)) {
			// On failure only the generic type is kept: an object of any other class is rebuilt as
			// exactly MultiChannelCommandBO or CommandBO, matching isMultiChannel.
			commandBO = new MultiChannelCommandBO();
			commandBO.update(dataBytes);
		} else if (!this.isMultiChannel && !commandBO.getClass().equals(CommandBO.class)) {
			commandBO = new CommandBO();
			commandBO.update(dataBytes);
		}
		return commandBO;
	}

	@NonNull
	public Class<? extends CommandBO> getBusinessClass() {
		return businessClass;
	}

	public boolean isMultiChannel() {
		return isMultiChannel;
	}

	@Override
	@NonNull
	public AmbaApi getEquivalentApi() {
		return api;
	}

	@NonNull
	static Command valueBy(@Nullable AmbaApi api) {
		Command command = API_MAP.get(api);
		// A null or unmapped api falls back to INVALID.
		if (command == null) {
			command = INVALID;
		}
		return command;
	}

	static {
		final Command[] commands = Command.values();
		final Map<AmbaApi, Command> apiMap = new ArrayMap<>(commands.length);
		for (Command command : commands) {
			// If two constants share an api, the later one wins.
			apiMap.put(command.api, command);
		}
		API_MAP = apiMap;
	}
}
