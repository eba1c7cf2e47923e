/*
 * Generic reply that resolves its Command from the decoded api after the base fields are set;
 * subclasses add fields specific to each command.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

public class CommandBO extends AbsBO implements Parcelable {

	@NonNull
	private Command command = Command.INVALID;

	public CommandBO() {
		super();
	}

	@Override
	void update(@NonNull JSONObject jsonResult) {
		super.update(jsonResult);
		// getApi is filled by super.update, so this line must run after it.
		this.command = Command.valueBy(this.getApi());
	}

	protected CommandBO(Parcel in) {
		super(in);
		// Read after the AbsBO fields, in the order writeToParcel uses; subclasses read their own
		// fields after this one.
		this.command = (Command) in.readSerializable();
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

	public static final Creator<CommandBO> CREATOR = new Creator<CommandBO>() {
		@Override
		public CommandBO createFromParcel(Parcel in) {
			return new CommandBO(in);
		}

		@Override
		public CommandBO[] newArray(int size) {
			return new CommandBO[size];
		}
	};

	@NonNull
	public Command getCommand() {
		return command;
	}
}
