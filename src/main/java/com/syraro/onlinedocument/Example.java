/*
 * Converts each file named on the command line: types isChange rejects are skipped, otherwise it
 * queues the file, polls isEndOrError every 500 ms, then prints the returned path if that file
 * exists.
 */
package com.syraro.onlinedocument;

import com.syraro.onlinedocument.util.OfficeViewUtil;
import com.syraro.onlinedocument.util.impl.OfficeViewUtilImpl;

import java.io.File;

/** 示例: 转换命令行给出的各文件, 每个文件打印一行预览地址或失败原因 */
public class Example {

	public static void main(String[] args) throws Exception {
		OfficeViewUtil util = new OfficeViewUtilImpl();
		for (int i = 0; i < args.length; i++) {
			// A name without a dot gives the whole name as its type, since lastIndexOf returns -1.
			String type = args[i].substring(args[i].lastIndexOf('.') + 1);
			if (!util.isChange(type)) {
				System.out.println(args[i] + ": type " + type
						+ " cannot be converted");
				continue;
			}
			String key = "example" + i;
			String url = util.generateDoc(key, new File(args[i]), type, "", "");
			while (!util.isEndOrError(key)) {
				Thread.sleep(500);
			}
			System.out.println(args[i] + ": "
					+ (new File(url).exists() ? url : "conversion failed"));
		}
	}
}
