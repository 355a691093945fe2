/*
 * Runs the conversion queue. generateDoc checks the type against config.types, deletes the key's
 * old log and outputs, and adds a DocTask to a static queue. The run loop, started by Beanfactory,
 * takes the head, has the config.office program convert it to each of two types, writes a one-line
 * log, and only then removes the task. That order keeps the task in getTasksinfo while it
 * converts, and means a written log marks a finished key. getUrl gives the output path that
 * generateDoc, convert and isGenerated share.
 */
package com.syraro.onlinedocument.farm.wda.impl;

import com.farm.wda.exception.ErrorTypeException;
import com.farm.wda.inter.WdaAppInter;
import com.syraro.onlinedocument.farm.wda.domain.DocTask;
import com.syraro.onlinedocument.farm.wda.util.AppConfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;

import org.apache.log4j.Logger;

/** 转换服务: run 依次用 LibreOffice 转换队列中的文件 */
public class WdaAppImpl implements WdaAppInter, Runnable {
	private final Logger log = Logger.getLogger(this.getClass());
	/**
	 * Static, so every instance feeds and lists one queue; the concurrent queue lets callers add
	 * and iterate while run removes.
	 */
	public static Queue<DocTask> tasks = new ConcurrentLinkedQueue<>();
	private static String dir = AppConfig.getString("config.dir");
	private static String office = AppConfig.getString("config.office");
	/**
	 * Each task is converted to the configured view type and to HTML, and both outputs are cleared
	 * when a key is resubmitted.
	 */
	private static String[] types = { AppConfig.getString("config.viewtype"),
			"HTML" };

	@Override
	public Set<String> getSupportTypes() {
		// Config is read on every call; entries are split on commas with no trimming, and the
		// match is case-sensitive.
		return new HashSet<>(Arrays.asList(AppConfig.getString(
				"config.types").split(",")));
	}

	@Override
	public void generateDoc(String key, File file, String htmlinfo,
			String authid) throws ErrorTypeException {
		String name = file.getName();
		generateDoc(key, file, name.substring(name.lastIndexOf('.') + 1),
				htmlinfo, authid);
	}

	@Override
	public void generateDoc(String key, File file, String fileTypeName,
			String htmlinfo, String authid) throws ErrorTypeException {
		if (!getSupportTypes().contains(fileTypeName)) {
			throw new ErrorTypeException(fileTypeName);
		}
		// Clearing first stops isGenerated and getLogText from reporting a previous run of the
		// same key before this task ends.
		logFile(key).delete();
		for (String type : types) {
			new File(getUrl(key, type)).delete();
		}
		tasks.add(new DocTask(key, file, fileTypeName, htmlinfo, authid));
	}

	@Override
	public List<Map<String, String>> getTasksinfo() {
		List<Map<String, String>> list = new ArrayList<>();
		for (DocTask task : tasks) {
			Map<String, String> map = new HashMap<>();
			map.put("key", task.getKey());
			map.put("fileType", task.getFileType());
			map.put("htmlinfo", task.getHtmlinfo());
			map.put("authid", task.getAuthid());
			map.put("state", task.getState());
			list.add(map);
		}
		return list;
	}

	@Override
	public String getUrl(String key, String type) {
		// With dir "webroot", key "k" and type "PDF" this gives "webroot/k/k.pdf".
		return dir + "/" + key + "/" + key + "." + type.toLowerCase();
	}

	@Override
	public String getLogText(String key) {
		try {
			return new String(Files.readAllBytes(logFile(key).toPath()));
		} catch (IOException e) {
			// A missing log, as while the task is queued or converting, gives null.
			return null;
		}
	}

	@Override
	public boolean isGenerated(String key, String type) {
		return new File(getUrl(key, type)).exists();
	}

	@Override
	public void run() {
		while (true) {
			// peek rather than poll leaves the task listed during conversion; it is removed only
			// after its log is written.
			DocTask task = tasks.peek();
			if (task == null) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					return;
				}
				continue;
			}
			task.setState("2");
			String line = "success\n";
			try {
				convert(task);
			} catch (Exception e) {
				log.error(task.getKey(), e);
				// Any failure, including a missing source file or missing output, turns the log
				// line into the error text.
				line = "error: " + e + "\n";
			}
			try {
				Files.write(logFile(task.getKey()).toPath(),
						line.getBytes());
			} catch (IOException e) {
				log.error(task.getKey(), e);
			}
			tasks.remove(task);
		}
	}

	/** 两种文件都生成后才改名到位 */
	private void convert(DocTask task) throws Exception {
		File home = new File(dir, task.getKey());
		home.mkdirs();
		// Source and raw outputs are named key.src.<ext> inside dir/key, so they never clash with
		// the final key.<ext> names.
		String base = new File(home, task.getKey() + ".src.").getPath();
		File src = new File(base + task.getFileType());
		Files.copy(task.getFile().toPath(), src.toPath(), REPLACE_EXISTING);
		for (String type : types) {
			File out = new File(base + type.toLowerCase());
			out.delete();
			Process p = new ProcessBuilder(office, "--headless", "--convert-to",
					type.toLowerCase(), "--outdir", home.getPath(), src.getPath())
					.redirectErrorStream(true).start();
			// Draining the merged output keeps the process from blocking on a full pipe before
			// waitFor returns.
			while (p.getInputStream().read() >= 0) {
			}
			p.waitFor();
			// The exit code is not read; a missing output file is what marks the type as failed.
			if (!out.exists()) {
				throw new IOException(type);
			}
		}
		src.delete();
		// Moves happen only after every type was produced, so either all outputs appear or none
		// do.
		for (String type : types) {
			Files.move(new File(base + type.toLowerCase()).toPath(), new File(
					getUrl(task.getKey(), type)).toPath(), REPLACE_EXISTING);
		}
	}

	private File logFile(String key) {
		return new File(dir, key + ".log");
	}
}
