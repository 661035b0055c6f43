/*
 * Declares a Visitor callback that receives a Target.
 */
package util.visitor;

public class Target {

    public interface Visitor {
        // Callback
        void visit(Target target);
    }
}
