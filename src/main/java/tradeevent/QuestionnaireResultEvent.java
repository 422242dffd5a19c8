/*
 * Carries a boxed Boolean so the result can be true, false or null.
 */
package tradeevent;

/** greenrobot event: the risk questionnaire was answered; passed is null when unknown. */
public class QuestionnaireResultEvent {
    public final Boolean passed;

    public QuestionnaireResultEvent(Boolean passed) {
        this.passed = passed;
    }
}
