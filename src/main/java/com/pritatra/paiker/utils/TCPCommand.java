/*
 * Builds outgoing packets as a 12-byte header followed by the parameter bytes. The header holds
 * the FF F0 marker, a 16-bit checksum, version 0x0100, a 32-bit command and a 16-bit parameter
 * length, all big-endian. The last packet built stays in buffer until destroy clears it.
 */
package com.pritatra.paiker.utils;

public class TCPCommand {

	private byte[] buffer = null;

	public byte[] GetBuffer() {
		return buffer;
	}

	protected void destroy() {
		this.buffer = null;
	}

	protected void finalize() throws Throwable {
		this.destroy();
		super.finalize();
	}

	/**
	 * Sums the eight version, command and length bytes and every parameter byte as signed Java
	 * bytes, keeping the low 16 bits; command 0x11110001 with no parameter gives 1+0+17+17+0+1 =
	 * 36 (0x0024), and a byte such as 0xF0 adds -16.
	 */
	private int buildCheckSum(int verson, int command, byte[] parameter) {
		int nSum = 0;
		byte buf[] = new byte[8];

		buf[0] = (byte) ((verson >> 8) & 0x00FF);
		buf[1] = (byte) (verson & 0x00FF);
		buf[2] = (byte) ((command >> 24) & 0x00FF);
		buf[3] = (byte) ((command >> 16) & 0x00FF);
		buf[4] = (byte) ((command >> 8) & 0x00FF);
		buf[5] = (byte) (command & 0x00FF);

		if (null == parameter) {
			buf[6] = 0;
			buf[7] = 0;
			for (int i = 0; i < buf.length; i++) {
				nSum += buf[i];
			}
		} else {
			// Only the low 16 bits of the length are encoded, the same as header bytes 10..11.
			buf[6] = (byte) ((parameter.length >> 8) & 0x00FF);
			buf[7] = (byte) (parameter.length & 0x00FF);
			for (int i = 0; i < buf.length; i++) {
				nSum += buf[i];
			}
			for (int i = 0; i < parameter.length; i++) {
				nSum += parameter[i];
			}
		}

		nSum = 0x0000FFFF & nSum;
		return nSum;
	}

	/**
	 * 组装命令字节
	 * 
	 * @param command
	 *            TCP 命令值
	 * @param parameter
	 *            参数
	 * @return 包头加参数的字节串
	 */
	public byte[] BuildCommand(int command, byte[] parameter) {
		int command_verson = 0x0100;
		int nSum = buildCheckSum(command_verson, command, parameter);

		if (null == parameter) {
			buffer = new byte[12];
		} else {
			buffer = new byte[parameter.length + 12];
		}

		buffer[0] = (byte) 0xFF;
		buffer[1] = (byte) 0xF0;
		buffer[2] = (byte) ((nSum >> 8) & 0x00FF);
		buffer[3] = (byte) (nSum & 0x00FF);
		buffer[4] = (byte) ((command_verson >> 8) & 0x00FF);
		buffer[5] = (byte) (command_verson & 0x00FF);

		buffer[6] = (byte) ((command >> 24) & 0x00FF);
		buffer[7] = (byte) ((command >> 16) & 0x00FF);
		buffer[8] = (byte) ((command >> 8) & 0x00FF);
		buffer[9] = (byte) (command & 0x00FF);
		if (null == parameter) {
			buffer[10] = 0x00;
			buffer[11] = 0x00;
		} else {
			buffer[10] = (byte) ((parameter.length >> 8) & 0x00FF);
			buffer[11] = (byte) (parameter.length & 0x00FF);
			System.arraycopy(parameter, 0, buffer, 12, parameter.length);
		}

		return buffer;
	}

}
