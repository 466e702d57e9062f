/*
 * Pairs one OpStep with its list of OpPoint; the setter keeps the caller's list reference, so
 * later changes to that list show here.
 */
package com.exam.information;

import java.util.List;

public class StepPointVo {
private OpStep step;
private List<OpPoint> point;
public OpStep getStep() {
	return step;
}
public void setStep(OpStep step) {
	this.step = step;
}
public List<OpPoint> getPoint() {
	return point;
}
public void setPoint(List<OpPoint> point) {
	this.point = point;
}

}
