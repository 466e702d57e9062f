/*
 * Shows the plain text of a local Office file named by the intent's data URI. The title is the
 * file name, the extension picks the Apache POI extractor, and any failure shows an error message.
 */
package com.obrotia.poiandroid;

import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.poi.hslf.extractor.PowerPointExtractor;
import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hwpf.extractor.WordExtractor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 查看 Office 文档：intent 的 data 为本地文件（Word .doc、Excel .xls、PowerPoint .ppt），显示其文字内容
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_main);
		TextView tv_poi_content = (TextView) findViewById(R.id.tv_poi_content);
		// Expects a data URI with a file path; without one this call fails before the try block.
		String path = getIntent().getData().getPath();
		setTitle(path.substring(path.lastIndexOf('/') + 1));
		try {
			tv_poi_content.setText(readText(path));
		} catch (Exception e) {
			e.printStackTrace();
			// Any read or parse error, including a wrong extension, lands here.
			tv_poi_content.setText("无法打开该文件");
		}
	}

	private String readText(String path) throws Exception {
		InputStream in = new FileInputStream(path);
		try {
			// Lowercased so ".XLS" and ".xls" match alike.
			String lower = path.toLowerCase();
			if (lower.endsWith(".xls")) {
				ExcelExtractor extractor = new ExcelExtractor(new HSSFWorkbook(in));
				// Puts each sheet's name before its cell text.
				extractor.setIncludeSheetNames(true);
				return extractor.getText();
			} else if (lower.endsWith(".ppt")) {
				return new PowerPointExtractor(in).getText();
			}
			// Every other extension is read as a Word .doc.
			return new WordExtractor(in).getText();
		} finally {
			// Closes the stream on success and on failure.
			in.close();
		}
	}
}
