/*
 * Process-wide static list of Book objects.
 */
package com.widget.util;

import java.util.ArrayList;

import com.drarolio.element.Book;

/**
 * 学习资料列表
 */
public class TextBookMaterial {
	public static ArrayList<Book> textBookList = new ArrayList<Book>();
}
