/*
 * Wraps the click listeners already set on views so that a ClickFilter sees each click first and
 * can swallow it. The constructor finds View's hidden getListenerInfo method and mOnClickListener
 * field by reflection. hookViewTree walks a visible hierarchy, and hookView swaps each listener it
 * finds for a FilteredClickListener that delegates to the original. Each wrapper keeps the filter
 * that was current when it was made, so setFilter should come before hooking.
 */
package ui.clickhook;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.lasque.tusdk.R;

/**
 * 点击监听器拦截辅助类
 * 反射替换 view 的 OnClickListener
 */
public class ClickListenerHook
{

    /**
     * Stays null if the lookup failed; hookView then throws inside its try block and only logs the
     * error.
     */
    public Method listenerInfoMethod;

    public Field onClickListenerField;

    public ClickFilter filter;

    public Field resourceField;

    public void setFilter(ClickFilter filter)
    {
        this.filter = filter;
    }

    public interface ClickFilter
    {

        /**
         * Returning true consumes the click, so the wrapped listener never runs.
         */
        boolean intercept(FilteredClickListener listener, View view);

        public static class FilteredClickListener implements View.OnClickListener
        {
            public View.OnClickListener delegate;
            /**
             * The filter is held weakly, so once it has been collected, clicks go straight to the
             * delegate.
             */
            public WeakReference<ClickFilter> filterRef;

            public FilteredClickListener(View.OnClickListener delegate, ClickFilter clickFilter)
            {
                this.delegate = delegate;
                filterRef = new WeakReference<>(clickFilter);
            }

            @Override
            public void onClick(View v)
            {

                ClickFilter clickFilter = filterRef != null ? filterRef.get() : null;
                boolean intercept = false;
                if (clickFilter != null)
                {
                    intercept = clickFilter.intercept(this, v);
                }

                if (!intercept && delegate != null)
                {
                    delegate.onClick(v);
                }
            }
        }
    }


    public ClickListenerHook()
    {
        initReflection();
    }

    /**
     * Views that are not visible are skipped, along with their subtrees. A non-list group at depth
     * 0 or less is checked itself and passes its depth on to its children. An AbsListView, or a
     * group reached at a depth above 0, is not hooked itself and gives its children depth 1, which
     * forces them to be hooked. For example, a ListView's rows get depth 1, so their clickable
     * leaves are wrapped.
     */
    public void hookViewTree(View view, int deep)
    {

        if (view.getVisibility() == View.VISIBLE)
        {
            boolean force = deep == 1;
            if (view instanceof ViewGroup)
            {
                boolean haveChild = deep > 0;
                ViewGroup viewGroup = (ViewGroup) view;
                if (!(viewGroup instanceof AbsListView) && !haveChild)
                {
                    hookView(view, deep, force);
                    if (haveChild)
                    {
                        deep++;
                    }
                }
                else
                {
                    deep = 1;
                }
                for (int i = 0, count = viewGroup.getChildCount(); i < count; i++)
                {
                    hookViewTree(viewGroup.getChildAt(i), deep);
                }
            }
            else
            {
                hookView(view, deep, force);
            }
        }
    }

    /**
     * A view is hooked when forced, or when it is clickable at a non-zero depth, or clickable and
     * untagged at depth 0. Listeners that are already wrapped are left alone, so repeated passes
     * never nest wrappers.
     */
    public final void hookView(View view, int deep, boolean force)
    {
        // at depth 0 a clickable view is hooked only if it was not tagged before
        force |= view.isClickable() && (deep != 0 || view.getTag(R.id.click_object_params) == null);

        if (!force)
        {
            return;
        }

        try
        {
            Object listenerInfo = listenerInfoMethod.invoke(view);
            View.OnClickListener listener = listenerInfo == null ? null : (View.OnClickListener) onClickListenerField.get(listenerInfo);
            if (listener != null && !(listener instanceof ClickFilter.FilteredClickListener))
            {
                ClickFilter.FilteredClickListener hook = new ClickFilter.FilteredClickListener(listener, filter);
                onClickListenerField.set(listenerInfo, hook);

                // The tag stores the depth and marks the view as already hooked for later depth-0
                // checks.
                view.setTag(R.id.click_object_params, deep);
            }
        }
        catch (Exception e)
        {
            logError(e, "hook");
        }
    }

    public final void initReflection()
    {
        try
        {
            listenerInfoMethod = View.class.getDeclaredMethod("getListenerInfo");
            listenerInfoMethod.setAccessible(true);
        }
        catch (Exception e)
        {
            logError(e, "init");
        }

        // Each lookup has its own try block, so one missing member does not stop the others from
        // being found.
        try
        {
            onClickListenerField = Class.forName("android.view.View$ListenerInfo").getDeclaredField("mOnClickListener");
            onClickListenerField.setAccessible(true);
        }
        catch (Exception e)
        {
            logError(e, "init");
        }

        try
        {
            resourceField = ImageView.class.getDeclaredField("mResource");
            resourceField.setAccessible(true);
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }
    }

    public final void logError(Exception e, String msg)
    {
        Log.e("ClickListenerHook", msg, e);
    }
}
