/*
 * Tests OfficeViewUtilImpl against the real conversion queue, which is static and shared, so tasks
 * from one test can still be queued in the next. Inputs go in a temporary folder, and each test
 * may run up to 180 seconds because conversions call the office program. Waiting is done by
 * polling isEndOrError or getlisten.
 */
package com.syraro.onlinedocument.util.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.farm.wda.exception.ErrorTypeException;
import com.syraro.onlinedocument.util.OfficeViewUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

public class OfficeViewUtilImplTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	@Rule
	public Timeout timeout = Timeout.seconds(180);
	private final OfficeViewUtil util = new OfficeViewUtilImpl();

	/**
	 * Text is written in the platform default charset.
	 */
	private File file(String name, String text) throws IOException {
		File file = folder.newFile(name);
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	private void waitEnd(String key) throws Exception {
		while (!util.isEndOrError(key)) {
			Thread.sleep(200);
		}
	}

	@Test
	public void isChangeKnowsConvertibleAndImageTypes() throws Exception {
		assertTrue(util.isChange("docx"));
		assertTrue(util.isChange("png"));
		assertFalse(util.isChange("exe"));
	}

	@Test
	public void generateDocQueuesAndRefusesUnsupportedType() throws Exception {
		assertEquals("webroot/gen1/gen1.pdf",
				util.generateDoc("gen1", new File("a.txt"), "", ""));
		assertEquals("webroot/gen2/gen2.pdf",
				util.generateDoc("gen2", new File("b"), "txt", "", ""));
		assertThrows(ErrorTypeException.class,
				() -> util.generateDoc("gen3", new File("c.exe"), "", ""));
	}

	@Test
	public void listenFollowsTaskUntilItLeavesQueue() throws Exception {
		util.generateDoc("listen1", file("a.txt", "一"), "txt", "info", "auth");
		util.generateDoc("listen2", file("b.txt", "二"), "txt", "info", "auth");
		List<Map<String, String>> tasks = util.getTasksinfo();
		// The last entry is taken because earlier tasks may remain in the shared queue; TreeMap
		// orders the keys for a stable string.
		assertEquals("{authid=auth, fileType=txt, htmlinfo=info, key=listen2, state=1}",
				new TreeMap<>(tasks.get(tasks.size() - 1)).toString());
		Map<String, Object> map = new HashMap<>();
		// listen2 sits behind listen1, so it is still waiting with state 1.
		assertTrue(util.getlisten("listen2", map));
		assertEquals("1", map.get("state"));
		// Polls until listen1 is being converted, asserting it stays listed each time.
		while (!"2".equals(map.get("state"))) {
			assertTrue(util.getlisten("listen1", map));
			Thread.sleep(50);
		}
		// getlisten turns false once listen2 has left the queue.
		while (util.getlisten("listen2", map)) {
			Thread.sleep(200);
		}
		assertTrue(util.isEndOrError("listen2"));
	}

	@Test
	public void endOrErrorAfterConversionOrFailure() throws Exception {
		util.generateDoc("end1", file("a.txt", "预览"), "txt", "", "");
		// A missing source makes the copy fail, so this task ends in error.
		util.generateDoc("end2", new File(folder.getRoot(), "none.docx"),
				"docx", "", "");
		util.generateDoc("end3", file("bad.docx", "PK\003\004 not office"),
				"docx", "", "");
		assertFalse(util.isEndOrError("end1"));
		waitEnd("end1");
		// A txt key maps to the PDF path and a ppt key to the HTML path, so both outputs must
		// exist.
		assertTrue(new File(util.getUrl("end1", "txt")).exists());
		assertTrue(new File(util.getUrl("end1", "ppt")).exists());
		for (String key : new String[] { "end2", "end3" }) {
			waitEnd(key);
			// docx maps to the PDF path, which failed tasks never produce.
			assertFalse(new File(util.getUrl(key, "docx")).exists());
		}
	}

	@Test
	public void urlIsHtmlForSlidesElseViewType() throws Exception {
		assertEquals("PDF", util.getViewType());
		// Slide types map to HTML, and other types map to the view type.
		assertEquals("webroot/k/k.html", util.getUrl("k", "pptx"));
		assertEquals("webroot/k/k.pdf", util.getUrl("k", "xlsx"));
	}
}
