/*
 * Mutable holder for an ActionResult that starts as FAILED; setSuccess or setResult changes it,
 * and isSuccess tests for SUCCESS.
 */
package ia.equipment;

@Deprecated
public class ActionResultHolder {
	private ActionResult result = ActionResult.FAILED;

	public ActionResult getResult() {
		return this.result;
	}

	public void setResult(ActionResult result) {
		this.result = result;
	}

	public boolean isSuccess() {
		return this.result == ActionResult.SUCCESS;
	}

	public void setSuccess() {
		this.result = ActionResult.SUCCESS;
	}
}
