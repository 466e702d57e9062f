package com.gx.select;

/**
 * 问题分类树的节点，同 PDFOutlineElement
 */
public class ProblemCategoryElement extends PDFOutlineElement {
}
