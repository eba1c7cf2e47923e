/*
 * Reports a CPU name from the first "Processor" or "model name" line of /proc/cpuinfo, or the
 * first supported ABI when no such line is read.
 */
package com.welriza.paiker.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 通用工具
 */
public class CommUtils {

	/**
	 * CPU 名称：/proc/cpuinfo 中 "Hardware" 或 "Processor"/"model name" 一行冒号后的值，
	 * 读不到时为系统报告的首选 ABI（如 "arm64-v8a"、"x86_64"）。
	 */
	public static String getCpuName() {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = br.readLine()) != null) {
				// The limit of 2 keeps any later colons inside the value; a line without a colon
				// yields one part and is skipped.
				String[] kv = line.split(":\\s*", 2);
				if (kv.length == 2 && (kv[0].trim().equals("Processor") || kv[0].trim().equals("model name"))) {
					return kv[1].trim();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception ignored) {
				}
			}
		}
		// Reached on a read error or when no line matched; an empty ABI list gives "".
		return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
	}
}
