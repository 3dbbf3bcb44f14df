// Stand-in for the data binding runtime (not served from Maven Central): the members this app calls.
package androidx.databinding;

public abstract class ViewDataBinding {

    public abstract boolean setVariable(int variableId, Object value);
}
