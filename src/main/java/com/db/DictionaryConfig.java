/*
 * Package-private holder for a dictionary row's primary key, name and code.
 */
package com.db;

/**
 * 字典项(t_dictionary 的一行)
 */
public class DictionaryConfig {
	int pk_id;
	String name;
	String code;
}
