/*
 * Reflects over a class and its superclasses once, caching which fields receive views and which
 * methods run at each stage, then replays that cache on every instance. injectActivity and
 * injectFragment set the order: before-methods, then layout, then views with their listeners and
 * pull wrappers. Init methods fed from a Bundle and after-methods follow for activities; fragments
 * call injectInit themselves. View ids are resolved by field name through resources and cached
 * globally by name. The HTTP getters only read the cache, returning the method lists registered
 * under a key.
 */
package com.android.pc.ioc.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.pc.base.BaseActivity;
import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectAfter;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttp;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectResume;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.invoker.InjectInvoker;
import com.android.pc.ioc.invoker.InjectViewInvoker;
import com.android.pc.ioc.view.PullToRefreshView;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnItemClick;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 注入引擎：按类扫描注解并缓存调用者，为 Activity、Fragment 和列表 holder 加载布局、注入控件、
 * 绑定监听，并执行 @InjectBefore / @InjectInit / @InjectAfter / @InjectResume / @InjectPullRefresh 和网络回调方法。
 * 父类的成员先于子类，框架自身和 Android 的类不扫描。
 */
public class ContextUtils {
	/**
	 * Scan results per concrete class, filled lazily by get and dropped by clearInject; both lock
	 * on the class, so all access goes through them.
	 */
	private static final HashMap<Class<?>, ClassInvokers> invokers = new HashMap<Class<?>, ClassInvokers>();
	/**
	 * Maps a field name to its resource id and is shared by all targets; a failed lookup is stored
	 * as 0 so it is not repeated.
	 */
	private static final HashMap<String, Integer> ids = new HashMap<String, Integer>();

	/**
	 * Everything found for one class. The views list and the before, init, after, resume and pull
	 * lists hold superclass members first. The lists inside the HTTP maps hold subclass methods
	 * first.
	 */
	private static class ClassInvokers {
		ArrayList<InjectInvoker> views = new ArrayList<InjectInvoker>();
		ArrayList<Field> alls = new ArrayList<Field>();
		ArrayList<InjectInvoker> befores = new ArrayList<InjectInvoker>();
		ArrayList<InjectInvoker> inits = new ArrayList<InjectInvoker>();
		ArrayList<InjectInvoker> afters = new ArrayList<InjectInvoker>();
		ArrayList<InjectInvoker> resumes = new ArrayList<InjectInvoker>();
		ArrayList<InjectInvoker> pulls = new ArrayList<InjectInvoker>();
		HashMap<Integer, ArrayList<InjectInvoker>> httpOks = new HashMap<Integer, ArrayList<InjectInvoker>>();
		HashMap<Integer, ArrayList<InjectInvoker>> httpErrs = new HashMap<Integer, ArrayList<InjectInvoker>>();
		HashMap<Integer, ArrayList<InjectInvoker>> httpAlls = new HashMap<Integer, ArrayList<InjectInvoker>>();
	}

	/**
	 * Scans on first use; the returned object and its lists are the cached ones, not copies, so
	 * every caller shares them.
	 */
	private static synchronized ClassInvokers get(Class<?> clazz) {
		ClassInvokers ci = invokers.get(clazz);
		if (ci == null) {
			ci = scan(clazz);
			invokers.put(clazz, ci);
		}
		return ci;
	}

	/**
	 * Stops the upward scan at Object, android.* and java.* classes, and any class in
	 * BaseActivity's package; classes above the first such class are not scanned either.
	 */
	private static boolean isFramework(Class<?> c) {
		String name = c.getName();
		return c == Object.class || name.startsWith("android.") || name.startsWith("java.")
				|| c.getPackage() == BaseActivity.class.getPackage();
	}

	/**
	 * 从具体类向上扫描；子类覆盖的非私有方法只取子类的一份
	 */
	private static ClassInvokers scan(Class<?> clazz) {
		ClassInvokers ci = new ClassInvokers();
		HashSet<String> overridden = new HashSet<String>();
		for (Class<?> c = clazz; c != null && !isFramework(c); c = c.getSuperclass()) {
			// Each class's view fields are inserted at the front in declaration order, so
			// superclass fields come first; subclass fields a, b and then superclass x, y give [x,
			// y, a, b].
			int at = 0;
			for (Field f : c.getDeclaredFields()) {
				InjectView iv = f.getAnnotation(InjectView.class);
				if (iv != null) {
					ci.views.add(at++, new InjectViewInvoker(f, iv));
				} else if (f.isAnnotationPresent(InjectAll.class)) {
					f.setAccessible(true);
					// Inserted at index 0, so superclass @InjectAll fields precede subclass ones,
					// and within one class they end up in reverse getDeclaredFields order.
					ci.alls.add(0, f);
				}
			}
			// This class's methods are collected apart and prepended as a block, keeping
			// superclass methods first. Inside one class they stay in getDeclaredMethods order,
			// which Java does not define.
			ClassInvokers own = new ClassInvokers();
			for (Method m : c.getDeclaredMethods()) {
				if (m.isSynthetic()) {
					continue;
				}
				// The key is the name plus parameter types, e.g. load[int, class
				// java.lang.String]. A non-private method whose key was already seen in a subclass
				// is skipped, so any override hides the superclass method's annotations, even an
				// unannotated one. Private methods are neither skipped nor recorded.
				String sign = m.getName() + java.util.Arrays.toString(m.getParameterTypes());
				if (!Modifier.isPrivate(m.getModifiers()) && !overridden.add(sign)) {
					continue;
				}
				if (m.isAnnotationPresent(InjectBefore.class)) own.befores.add(new InjectInvoker(m));
				if (m.isAnnotationPresent(InjectInit.class)) own.inits.add(new InjectInvoker(m));
				if (m.isAnnotationPresent(InjectAfter.class)) own.afters.add(new InjectInvoker(m));
				if (m.isAnnotationPresent(InjectResume.class)) own.resumes.add(new InjectInvoker(m));
				if (m.isAnnotationPresent(InjectPullRefresh.class)) own.pulls.add(new InjectInvoker(m));
				// HTTP methods go straight into the class-wide maps, so for one key subclass
				// methods are listed before superclass ones.
				if (m.isAnnotationPresent(InjectHttpOk.class)) put(ci.httpOks, m.getAnnotation(InjectHttpOk.class).value(), m);
				if (m.isAnnotationPresent(InjectHttpErr.class)) put(ci.httpErrs, m.getAnnotation(InjectHttpErr.class).value(), m);
				if (m.isAnnotationPresent(InjectHttp.class)) put(ci.httpAlls, m.getAnnotation(InjectHttp.class).value(), m);
			}
			// Prepending each class's block puts superclass methods first: subclass [s] and then
			// superclass [p] end as [p, s].
			ci.befores.addAll(0, own.befores);
			ci.inits.addAll(0, own.inits);
			ci.afters.addAll(0, own.afters);
			ci.resumes.addAll(0, own.resumes);
			ci.pulls.addAll(0, own.pulls);
		}
		return ci;
	}

	// 没有写 key 的方法登记在 -1 下
	private static void put(HashMap<Integer, ArrayList<InjectInvoker>> map, int[] keys, Method m) {
		// One invoker is shared by every key of the method; keys {3, 5} register it under 3 and
		// under 5, and a repeated key adds it twice.
		InjectInvoker invoker = new InjectInvoker(m);
		for (int key : keys.length == 0 ? new int[]{-1} : keys) {
			ArrayList<InjectInvoker> list = map.get(key);
			if (list == null) {
				list = new ArrayList<InjectInvoker>();
				map.put(key, list);
			}
			list.add(invoker);
		}
	}

	/**
	 * 扫描该类，返回它的 @InjectInit 方法
	 */
	public static ArrayList<InjectInvoker> getCreateInvokers(Class<?> clazz) {
		return get(clazz).inits;
	}

	/**
	 * Returns null when nothing is registered under key; the -1 list is not used as a fallback.
	 */
	public static ArrayList<InjectInvoker> getHttpOkInvokers(Class<?> clazz, int key) {
		return get(clazz).httpOks.get(key);
	}

	public static ArrayList<InjectInvoker> getHttpErrInvokers(Class<?> clazz, int key) {
		return get(clazz).httpErrs.get(key);
	}

	public static ArrayList<InjectInvoker> getHttpAllInvokers(Class<?> clazz, int key) {
		return get(clazz).httpAlls.get(key);
	}

	/**
	 * The next get rescans the class; the id cache is left as is.
	 */
	public static synchronized void clearInject(Class<?> clazz) {
		invokers.remove(clazz);
	}

	/**
	 * 该类及其父类（到 stopClass 为止，不含）的控件注入者
	 *
	 * @param viewType 只取这种控件的字段，null 为全部
	 */
	public static ArrayList<InjectInvoker> getViewInvokers(Class<?> clazz, Class<? extends View> viewType, Class<?> stopClass) {
		// Collects classes from clazz up to, but excluding, stopClass; if stopClass is not an
		// ancestor, the whole chain is used.
		HashSet<Class<?>> classes = new HashSet<Class<?>>();
		for (Class<?> c = clazz; c != null && c != stopClass; c = c.getSuperclass()) {
			classes.add(c);
		}
		ArrayList<InjectInvoker> list = new ArrayList<InjectInvoker>();
		for (InjectInvoker invoker : get(clazz).views) {
			Field field = ((InjectViewInvoker) invoker).getField();
			// Keeps fields declared in those classes whose type is viewType or a subtype, so
			// viewType TextView also keeps Button fields.
			if (classes.contains(field.getDeclaringClass())
					&& (viewType == null || viewType.isAssignableFrom(field.getType()))) {
				list.add(invoker);
			}
		}
		return list;
	}

	/**
	 * 控件 id 取应用 R 中与字段同名的 id；没有时返回 null
	 */
	public static View findViewByName(View root, String name) {
		Integer id;
		// The cache key is the name alone, so the package of the first root's context decides the
		// id for every later lookup of that name.
		synchronized (ids) {
			id = ids.get(name);
			if (id == null) {
				Context context = root.getContext();
				id = context.getResources().getIdentifier(name, "id", context.getPackageName());
				ids.put(name, id);
			}
		}
		// Id 0 means getIdentifier found nothing.
		return id == 0 ? null : root.findViewById(id);
	}

	/**
	 * Activity 的注入：@InjectBefore，布局，控件，@InjectInit（参数取自 Intent），@InjectAfter
	 */
	public static void injectActivity(Activity activity) {
		// Runs before any layout is set, so injected view fields are still unset inside these
		// methods.
		injectMethods(activity, get(activity.getClass()).befores);
		InjectLayer layer = activity.getClass().getAnnotation(InjectLayer.class);
		InjectPLayer pLayer = activity.getClass().getAnnotation(InjectPLayer.class);
		// With @InjectPLayer the outer layout becomes the content view, and @InjectLayer is
		// inflated into its container pLayer.content().
		if (pLayer != null) {
			activity.setContentView(pLayer.value());
			if (layer != null) {
				ViewGroup content = (ViewGroup) activity.findViewById(pLayer.content());
				LayoutInflater.from(activity).inflate(layer.value(), content, true);
			}
		} else if (layer != null) {
			activity.setContentView(layer.value());
		}
		// Searching the decor view finds views from both the outer and the inner layout.
		injectViews(activity, activity.getWindow().getDecorView());
		// An Activity without an Intent gets null extras, so every @InjectParam takes its default.
		injectInit(activity, activity.getIntent() == null ? null : activity.getIntent().getExtras());
		injectMethods(activity, get(activity.getClass()).afters);
	}

	/**
	 * Fragment 的注入：@InjectBefore，加载 @InjectLayer 并注入控件。没有 @InjectLayer 时返回 null。
	 * 之后由 Fragment 调用 injectInit
	 */
	public static View injectFragment(Object fragment, LayoutInflater inflater, ViewGroup container) {
		injectMethods(fragment, get(fragment.getClass()).befores);
		InjectLayer layer = fragment.getClass().getAnnotation(InjectLayer.class);
		if (layer == null) {
			return null;
		}
		// Not attached to container; root is returned for the caller to add.
		View root = inflater.inflate(layer.value(), container, false);
		injectViews(fragment, root);
		return root;
	}

	public static void injectResume(Object target) {
		// Runs @InjectResume methods, superclass first.
		injectMethods(target, get(target.getClass()).resumes);
	}

	private static void injectMethods(Object target, ArrayList<InjectInvoker> list) {
		// Calls each method with no arguments, so methods in these lists must declare none; an
		// exception from one stops the rest.
		for (InjectInvoker invoker : list) {
			invoker.invoke(target);
		}
	}

	/**
	 * 在 root 中注入 @InjectView 字段（含监听和下拉刷新）和 @InjectAll 对象的字段
	 */
	public static void injectViews(Object target, View root) {
		ClassInvokers ci = get(target.getClass());
		// Each invoker looks up its own field by name under root; missing views are logged, not
		// thrown.
		for (InjectInvoker invoker : ci.views) {
			invoker.invoke(target, root);
		}
		for (Field field : ci.alls) {
			try {
				// A new holder is made per call with target as the possible outer instance. Only
				// its own declared fields are filled by name, not inherited ones, and its views
				// get no listeners or pull wrapping.
				Object holder = newInstance(field.getType(), target);
				for (Field f : field.getType().getDeclaredFields()) {
					// Skips synthetic fields such as an inner class's reference to its outer
					// instance.
					if (f.isSynthetic()) {
						continue;
					}
					View v = findViewByName(root, f.getName());
					if (v != null && f.getType().isInstance(v)) {
						f.setAccessible(true);
						f.set(holder, v);
					} else {
						Ioc.getIoc().getLogger().e(target.getClass().getSimpleName() + " 的控件 " + f.getName() + " 不存在或类型不符");
					}
				}
				// The holder is stored even if some of its fields were missing; if creation or a
				// set fails, the target field keeps its old value.
				field.set(target, holder);
			} catch (Exception e) {
				Ioc.getIoc().getLogger().e(target.getClass().getSimpleName() + " 的 @InjectAll " + field.getName() + " 无法创建: " + e);
			}
		}
	}

	// 无参构造，或内部类以外部对象为参数的构造
	private static Object newInstance(Class<?> type, Object outer) throws Exception {
		// Takes the first declared constructor that fits: one with no parameters, or one whose
		// single parameter accepts outer, as a non-static inner class constructor does.
		for (Constructor<?> c : type.getDeclaredConstructors()) {
			Class<?>[] types = c.getParameterTypes();
			c.setAccessible(true);
			if (types.length == 0) {
				return c.newInstance();
			}
			if (types.length == 1 && types[0].isInstance(outer)) {
				return c.newInstance(outer);
			}
		}
		// No usable constructor; injectViews logs this and skips the field.
		throw new InstantiationException(type.getName());
	}

	/**
	 * @InjectInit 方法；@InjectParam 参数取 extras 中的值，没有时为 null、0 或 false
	 */
	public static void injectInit(Object target, Bundle extras) {
		for (InjectInvoker invoker : get(target.getClass()).inits) {
			Method m = invoker.getMethod();
			Class<?>[] types = m.getParameterTypes();
			Annotation[][] annotations = m.getParameterAnnotations();
			Object[] args = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				Object value = null;
				// If extras is null or the parameter has no @InjectParam, value stays null and
				// convert yields the default.
				for (Annotation a : annotations[i]) {
					if (a instanceof InjectParam && extras != null) {
						value = extras.get(((InjectParam) a).value());
					}
				}
				// An extra "42" for an int parameter becomes 42; an extra 7 for a String parameter
				// becomes "7".
				args[i] = convert(types[i], value);
			}
			// Arguments are built by position, so a method with n parameters always gets n
			// arguments.
			invoker.invoke(target, args);
		}
	}

	/**
	 * Turns an extra into a value assignable to type; for a primitive type it never returns null.
	 */
	private static Object convert(Class<?> type, Object value) {
		// A numeric string meant for a primitive is parsed as a BigDecimal, so " 3.9 " becomes
		// 3.9; a non-numeric string stays a String and falls through to the default.
		if (value instanceof String && type.isPrimitive()) {
			try {
				value = new BigDecimal(((String) value).trim());
			} catch (NumberFormatException e) {
				// 不是数字：取缺省值
			}
		}
		// Narrowing follows Number rules: 3.9 to int gives 3, and "3000000000" to int gives
		// -1294967296 because intValue keeps the low 32 bits. boolean and char are not handled
		// here.
		if (value instanceof Number && type.isPrimitive()) {
			Number n = (Number) value;
			if (type == int.class) return n.intValue();
			if (type == long.class) return n.longValue();
			if (type == float.class) return n.floatValue();
			if (type == double.class) return n.doubleValue();
			if (type == short.class) return n.shortValue();
			if (type == byte.class) return n.byteValue();
		}
		// Any non-null value becomes its string form.
		if (type == String.class && value != null) {
			return value.toString();
		}
		if (type.isPrimitive()) {
			// 缺省值：0 或 false
			return type == boolean.class && value instanceof Boolean ? value : Array.get(Array.newInstance(type, 1), 0);
		}
		// Reference types keep value only if it is already an instance, so a String extra for an
		// Integer parameter gives null.
		return type.isInstance(value) ? value : null;
	}

	/**
	 * 按 @InjectView 绑定监听；方法不存在时只记日志。down / pull 时把控件放进 PullToRefreshView
	 */
	public static void bind(final Object target, View view, InjectView injectView) {
		for (InjectBinder binder : injectView.binders()) {
			for (Class<?> listener : binder.listeners()) {
				// Only OnClick, and OnItemClick on an AdapterView, are bound; OnItemClick on
				// another kind of view falls to the log branch.
				if (listener == OnClick.class) {
					// Looked up by exact name and parameter types; when the method is absent,
					// findMethod has already logged it and the listener is skipped.
					InjectInvoker invoker = findMethod(target, binder.method(), OnClick.PARAMETER_TYPES);
					if (invoker != null) {
						view.setOnClickListener(new OnClick(target, invoker));
					}
				} else if (listener == OnItemClick.class && view instanceof AdapterView) {
					InjectInvoker invoker = findMethod(target, binder.method(), OnItemClick.PARAMETER_TYPES);
					if (invoker != null) {
						((AdapterView<?>) view).setOnItemClickListener(new OnItemClick(target, invoker));
					}
				} else {
					Ioc.getIoc().getLogger().e(target.getClass().getSimpleName() + " 无法绑定 " + listener.getSimpleName());
				}
			}
		}
		// Pull refresh is set up only when at least one direction is enabled.
		if (injectView.down() || injectView.pull()) {
			pullView(target, view, injectView.down(), injectView.pull());
		}
	}

	private static InjectInvoker findMethod(Object target, String name, Class<?>[] types) {
		// Searches declared methods up the whole chain, framework classes included, so private
		// methods count and the subclass's one wins; a new invoker is made on each call.
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				return new InjectInvoker(c.getDeclaredMethod(name, types));
			} catch (NoSuchMethodException e) {
				// 继续在父类中查找
			}
		}
		Ioc.getIoc().getLogger().e(target.getClass().getSimpleName() + " 没有方法 " + name);
		return null;
	}

	private static void pullView(final Object target, View view, boolean down, boolean pull) {
		PullToRefreshView refreshView;
		// The wrapper is reused when the layout already nests the view in one, such as from XML.
		if (view.getParent() instanceof PullToRefreshView) {
			refreshView = (PullToRefreshView) view.getParent();
		} else if (view.getParent() instanceof ViewGroup) {
			// Otherwise the view is swapped for a new wrapper at the same index with the same
			// layout params. The target's field still holds the inner view.
			ViewGroup parent = (ViewGroup) view.getParent();
			int index = parent.indexOfChild(view);
			ViewGroup.LayoutParams params = view.getLayoutParams();
			parent.removeViewAt(index);
			refreshView = new PullToRefreshView(view.getContext());
			// Height 0 with weight 1 makes the content fill the space between the two bars.
			refreshView.addContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
			parent.addView(refreshView, index, params);
		} else {
			// A view without a parent gets no pull refresh.
			return;
		}
		refreshView.setPullEnabled(down, pull);
		// The list is fetched once here, so a later clearInject does not change these listeners.
		final ArrayList<InjectInvoker> pulls = get(target.getClass()).pulls;
		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				for (InjectInvoker invoker : pulls) {
					// Header refresh passes 2 and footer refresh passes 1; methods without
					// parameters ignore the value.
					invoker.invoke(target, 2);
				}
			}
		});
		refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				for (InjectInvoker invoker : pulls) {
					invoker.invoke(target, 1);
				}
			}
		});
	}
}
