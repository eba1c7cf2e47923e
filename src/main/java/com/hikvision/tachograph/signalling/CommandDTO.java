/*
 * Request carrying a Command. It sends the token and channel like any multi-channel request, but
 * drops "chan_no" when the command is not multi-channel.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

public class CommandDTO extends AbsMultiChannelDTO implements Parcelable {

	private final Command command;

	public CommandDTO(Command command) {
		super();
		this.command = command;
	}

	public CommandDTO(int token, Command command) {
		super(token);
		this.command = command;
	}

	protected CommandDTO(Parcel in) {
		super(in);
		// Read last, after the token, signalling and channel.
		this.command = (Command) in.readSerializable();
	}

	@Override
	void onTransfer(@NonNull JSONObject jsonTransfer) {
		super.onTransfer(jsonTransfer);
		if (!this.command.isMultiChannel()) {
			// This works only because super.onTransfer has already put "chan_no". For example,
			// STOP_SESSION sends no channel, while START_RECORD keeps it.
			jsonTransfer.remove("chan_no");
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeSerializable(this.command);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<CommandDTO> CREATOR = new Creator<CommandDTO>() {
		@Override
		public CommandDTO createFromParcel(Parcel in) {
			return new CommandDTO(in);
		}

		@Override
		public CommandDTO[] newArray(int size) {
			return new CommandDTO[size];
		}
	};

    public Command getCommand() {
        return command;
    }
}
