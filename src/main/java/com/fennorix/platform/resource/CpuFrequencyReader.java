/*
 * Reads the maximum frequency that Linux reports for the first CPU core.
 */
package com.fennorix.platform.resource;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * 读取CPU频率
 *
 */
public final class CpuFrequencyReader {
	
	/**
	 * Parses the first line of the cpufreq sysfs file, which the kernel gives in kHz. A missing or
	 * unreadable file leaves the result at 0.
	 */
	public static int readMaxCpuFrequency() {
		
		int maxConfigurationFreq = 0;
		
		String path = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
        
        FileReader fr = null;
        BufferedReader br = null;
        
        try {
			
            fr = new FileReader(path);
            br = new BufferedReader(fr);
            String configCpuFreq = br.readLine();
            maxConfigurationFreq = Integer.parseInt(configCpuFreq.trim());
			
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			
		} catch (IOException e1) {
			e1.printStackTrace();
			
		} finally {
			
			// Both readers are closed in finally, so the file is released even when reading fails.
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
			
			if (br != null) {
				
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
			
		}		
		
		return maxConfigurationFreq;
		
	}
	

}
