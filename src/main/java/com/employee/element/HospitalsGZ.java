package com.employee.element;

/**
 * 贵州地市医院（列表见 SystemConstant.hospitalsGZArrayList）
 */
public class HospitalsGZ {
}
