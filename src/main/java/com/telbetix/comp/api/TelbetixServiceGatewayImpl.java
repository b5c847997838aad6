package com.telbetix.comp.api;

import com.telbetix.data.TelbeTixConnectionFactory;
import com.telbetix.service.Function;
import com.telbetix.service.GatewayFunRequest;
import com.telbetix.service.StreamFunction;
import com.telbetix.service.TelbetixService;
import com.telbetix.service.TelbetixServiceDiscoveryUtils;
import com.telbetix.service.cache.FunCache;
import com.telbetix.service.config.ConfiguredService;
import com.telbetix.service.config.ForceCacheFun;
import com.telbetix.service.config.ServiceConfig;
import com.telbetix.service.config.ServiceType;
import com.telbetix.service.config.WebupServiceConfig;
import com.telbetix.telbetix.connector.Connection;
import com.telbetix.telbetix.connector.TelbeTixException;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.transformer.TelbetixDataStructure;
import it.zenviro.transformer.tree.FUNToTelbetixTreeNode;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.enterprise.context.NormalScope;
import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The gateway of the program. A FUN goes:
 * <ol>
 * <li>to the URL of its service when the service is configured as INTERNAL_EXTERNAL_SERVICE in
 * internalServices.json, or has a URL in externalServices.properties;</li>
 * <li>to the provider when its service is configured as PROVIDER;</li>
 * <li>else to the class annotated with {@link com.telbetix.service.Service} of its service name,
 * whose {@link Function} of the FUN's method (or, failing that, whose unnamed function) gives the
 * requested type;</li>
 * <li>else to the default service (the unnamed {@link com.telbetix.service.Service}), which asks
 * the provider.</li>
 * </ol>
 * Each answer is announced as a {@link GatewayFunRequest} event and, when it can hold it, carries
 * the request and its FUN.
 */
public class TelbetixServiceGatewayImpl implements TelbetixServiceGateway, Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(TelbetixServiceGatewayImpl.class);

	@Inject
	private Instance<Object> beans;

	@Inject
	private TelbetixServiceLocator serviceLocator;

	@Inject
	private TelbetixExternalServiceGateway externalGateway;

	@Inject
	@ServiceConfig
	private Instance<WebupServiceConfig> serviceConfig;

	@Inject
	private Instance<FunCache> funCache;

	@Inject
	@ForceCacheFun
	private Instance<Boolean> forceCacheFun;

	@Inject
	private Event<GatewayFunRequest> gatewayFunRequested;

	@Inject
	private TelbeTixConnectionFactory connectionFactory;

	/**
	 * The service classes by name (case ignored); the default service under "".
	 */
	private static Map<String, List<Class<?>>> serviceClasses() {
		// Service names are looked up ignoring case, so "we_00_00" finds the class registered as
		// "WE_00_00". The map is built again from discovery on each call.
		Map<String, List<Class<?>>> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		for (TelbetixService s : TelbetixServiceDiscoveryUtils.discoverTelbetixServices()) {
			// Several classes may share a name. They are kept in discovery order, and serviceCall
			// and complete try them in that order.
			map.computeIfAbsent(s.getServiceName(), k -> new ArrayList<>()).add(s.getClazz());
		}
		return map;
	}

	@Override
	public <T> T get(Class<T> type, FUN fun) {
		return get(type, fun, false);
	}

	@Override
	public <T> T get(Class<T> type, String fun) {
		return get(type, new FUNParser().parse(fun), false);
	}

	@Override
	public <T> T get(Class<T> type, FUN fun, boolean useCache) {
		String key = fun.toString();
		// A forced cache applies even when the caller passed useCache false. Without a resolvable
		// FunCache bean, nothing is cached.
		boolean cache = (useCache || isForceCacheFun()) && funCache.isResolvable();
		if (cache) {
			FunCache.Entry entry = funCache.get().get(key, true);
			// A cached value of another type is ignored. The FUN runs again and its answer
			// replaces the entry.
			if (null != entry && type.isInstance(entry.getData())) {
				return type.cast(entry.getData());
			}
		}
		Instant start = Instant.now();
		Object result;
		boolean defaultService = false;
		// A URL is checked first, so it wins over an internal class of the same service name.
		String externalUrl = externalUrl(fun.getFunzione());
		if (null != externalUrl) {
			result = externalGateway.get(externalUrl, fun, type);
		} else {
			// An empty service name or a PROVIDER service skips the named lookup and goes straight
			// to the default service.
			Call call = fun.getFunzione().isEmpty() || isProviderService(fun.getFunzione()) ? null
					: serviceCall(fun.getFunzione(), fun.getMetodo(), type);
			if (null == call) {
				// A named service with no fitting function also falls back here. The flag tells
				// event observers the default service answered.
				call = serviceCall("", fun.getMetodo(), type);
				defaultService = true;
			}
			if (null == call) {
				throw new TelbeTixException("No service answers " + type.getSimpleName() + " for " + key);
			}
			result = call.invoke(fun);
		}
		// A null answer passes the cast. A function returning a wider type than requested is
		// accepted by findFunction, and here the actual value is checked.
		T answer = type.cast(result);
		GatewayFunRequest request = new GatewayFunRequest(key, start, Instant.now(), defaultService,
				answer instanceof TelbetixDataStructure ? (TelbetixDataStructure) answer : null);
		// The answer is bound before the event fires, so observers already find the FUN and the
		// request on it.
		bind(answer, fun, request);
		gatewayFunRequested.fire(request);
		if (cache) {
			// The cached object keeps the request of the call that stored it, so a later hit
			// returns that request's timings.
			funCache.get().put(key, answer);
		}
		return answer;
	}

	private boolean isForceCacheFun() {
		return forceCacheFun.isResolvable() && Boolean.TRUE.equals(forceCacheFun.get());
	}

	private ConfiguredService configured(String service) {
		// An unresolvable config and a null config both mean "not configured".
		if (serviceConfig.isResolvable() && null != serviceConfig.get()) {
			return serviceConfig.get().getServiceByName(service);
		}
		return null;
	}

	private boolean isProviderService(String service) {
		ConfiguredService cs = configured(service);
		return null != cs && ServiceType.PROVIDER == cs.getType();
	}

	/**
	 * The URL that answers the service, or null when the program or the provider answers it.
	 */
	private String externalUrl(String service) {
		ConfiguredService cs = configured(service);
		// A configured service never reaches the locator. An INTERNAL_EXTERNAL_SERVICE with a
		// blank URL is answered internally.
		if (null != cs && ServiceType.INTERNAL_EXTERNAL_SERVICE == cs.getType() && null != cs.getUrl() && !cs.getUrl().isEmpty()) {
			return cs.getUrl();
		}
		return null == cs ? serviceLocator.getExternalServiceUrl(service) : null;
	}

	/**
	 * Gives the FUN and its request to an answer that holds them.
	 */
	private static void bind(Object answer, FUN fun, GatewayFunRequest request) {
		// A FUN already set on the answer is kept.
		if (answer instanceof TelbetixDataStructure && null == ((TelbetixDataStructure) answer).getFun()) {
			((TelbetixDataStructure) answer).setFun(fun);
		}
		if (null != answer) {
			try {
				// getMethod finds only public methods, so only a public setter receives the
				// request. Answers without one are normal and only traced.
				answer.getClass().getMethod("setGatewayFunRequest", GatewayFunRequest.class).invoke(answer, request);
			} catch (NoSuchMethodException e) {
				LOGGER.trace("{} holds no gateway request", answer.getClass().getSimpleName());
			} catch (IllegalAccessException | InvocationTargetException e) {
				LOGGER.warn("Gateway request not set on " + answer.getClass().getSimpleName(), e);
			}
		}
	}

	/**
	 * A function of a service class, ready to be called with a FUN.
	 */
	private final class Call {
		private final Class<?> serviceClass;
		private final Method method;

		Call(Class<?> serviceClass, Method method) {
			this.serviceClass = serviceClass;
			this.method = method;
		}

		Object invoke(Object... arguments) {
			Object[] args = arguments;
			// A function declared with a String parameter receives the FUN's text form.
			if (method.getParameterCount() == 1 && method.getParameterTypes()[0] == String.class && arguments[0] instanceof FUN) {
				args = new Object[] { arguments[0].toString() };
			}
			Instance<?> instance = beans.select(serviceClass);
			Object service = instance.get();
			try {
				return method.invoke(service, args);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				throw new TelbeTixException(cause.getMessage(), cause);
			} catch (IllegalAccessException e) {
				throw new TelbeTixException(e);
			} finally {
				// Only dependent instances are destroyed after each call. Normal-scoped ones
				// belong to their context.
				if (!isNormalScoped(serviceClass)) {
					beans.destroy(service);
				}
			}
		}
	}

	/**
	 * Whether the container keeps the instances of the class (application, session, request
	 * scope), so that they are not destroyed after a call.
	 */
	private static boolean isNormalScoped(Class<?> c) {
		// Application, session and request scopes carry the @NormalScope meta-annotation.
		return Arrays.stream(c.getAnnotations()).anyMatch(a -> a.annotationType().isAnnotationPresent(NormalScope.class));
	}

	private static boolean takesFun(Method m) {
		return m.getParameterCount() == 1 && (m.getParameterTypes()[0] == FUN.class || m.getParameterTypes()[0] == String.class);
	}

	/**
	 * The function of the named service that gives the type for the method: the one named after the
	 * method, else an unnamed one, the one returning exactly the type first.
	 */
	static Method findFunction(Class<?> serviceClass, String metodo, Class<?> type) {
		Method named = null;
		Method unnamed = null;
		for (Method m : serviceClass.getMethods()) {
			Function f = m.getAnnotation(Function.class);
			// The return type may be narrower or wider than the requested type.
			if (null == f || !takesFun(m) || !(type.isAssignableFrom(m.getReturnType()) || m.getReturnType().isAssignableFrom(type))) {
				continue;
			}
			// Method names match ignoring case. A null method matches no named function, so only
			// an unnamed one can answer.
			if (!f.value().isEmpty() && f.value().equalsIgnoreCase(metodo)) {
				// Among several fitting functions, the first found is kept unless a later one
				// returns exactly the type. An unnamed function is used only when no named one
				// fits.
				if (null == named || m.getReturnType() == type) {
					named = m;
				}
			} else if (f.value().isEmpty() && (null == unnamed || m.getReturnType() == type)) {
				unnamed = m;
			}
		}
		return null != named ? named : unnamed;
	}

	private Call serviceCall(String service, String metodo, Class<?> type) {
		// A case-insensitive TreeMap throws on a null key, so null is mapped to the default
		// service.
		List<Class<?>> classes = serviceClasses().get(null == service ? "" : service);
		if (null != classes) {
			for (Class<?> c : classes) {
				Method m = findFunction(c, metodo, type);
				if (null != m) {
					return new Call(c, m);
				}
			}
		}
		return null;
	}

	/**
	 * The node is completed by the service of its FUN when that service has a
	 * complete(TelbetixTreeNode); else by the tree that the service (internal, or at its URL) gives
	 * for the FUN; else with the data of the provider.
	 */
	@Override
	public void complete(TelbetixTreeNode node) {
		FUN fun = node.getFun();
		// An empty service name finds the default service classes, so their complete may run.
		List<Class<?>> classes = null == fun ? null : serviceClasses().get(fun.getFunzione());
		if (null != classes) {
			for (Class<?> c : classes) {
				try {
					// The first class with a public complete(TelbetixTreeNode) completes the node
					// and ends the search. Exceptions it throws propagate.
					new Call(c, c.getMethod("complete", TelbetixTreeNode.class)).invoke(node);
					return;
				} catch (NoSuchMethodException e) {
					LOGGER.trace("{} does not complete nodes", c.getSimpleName());
				}
			}
		}
		// A service's tree is used only when the service has a URL, or is a non-provider internal
		// service with a function giving a tree.
		if (null != fun && !fun.getFunzione().isEmpty() && (null != externalUrl(fun.getFunzione())
				|| !isProviderService(fun.getFunzione()) && null != serviceCall(fun.getFunzione(), fun.getMetodo(), TelbetixTreeNode.class))) {
			fill(node, get(TelbetixTreeNode.class, fun));
			return;
		}
		// Otherwise the provider fills the node, and the connection is closed even when complete
		// throws.
		Connection connection = null;
		try {
			connection = connectionFactory.getConnection();
			FUNToTelbetixTreeNode funToTelbetixTreeNode = new FUNToTelbetixTreeNode();
			funToTelbetixTreeNode.setConnection(connection);
			funToTelbetixTreeNode.complete(node);
		} finally {
			if (null != connection) {
				connection.close();
			}
		}
	}

	/**
	 * Gives the node what a service answered for its FUN, as the provider's answer fills it: the
	 * nodes under the answer's root become its children, and the columns, setup, variables,
	 * actions, messages, popup and debug info of the answer become its own.
	 */
	private static void fill(TelbetixTreeNode node, TelbetixTreeNode answer) {
		if (null != answer) {
			// Columns of the answer are added. Same-named columns replace the node's own.
			node.getColumnsMap().putAll(answer.getColumnsMap());
			answer.getChildren().forEach(node::add);
			// These replace the node's values, with null too when the answer has none.
			node.setSetup(answer.getSetup());
			node.setVariables(answer.getVariables());
			node.setActions(answer.getActions());
			node.setMessages(answer.getMessages());
			node.setUIPopup(answer.getUIPopup());
			node.setDebugInfo(answer.getDebugInfo());
		}
		// Marked even for a null answer, so the node is not loaded again as if never retrieved.
		node.setChildrenRetrieved(true);
	}

	/**
	 * The stream function of the default service with the given arguments.
	 */
	private Call streamCall(Class<?>... parameterTypes) {
		List<Class<?>> classes = serviceClasses().get("");
		if (null != classes) {
			for (Class<?> c : classes) {
				for (Method m : c.getMethods()) {
					// Parameter types must match exactly and in order. Only the default service is
					// searched, and the first match wins.
					if (m.isAnnotationPresent(StreamFunction.class) && Arrays.equals(m.getParameterTypes(), parameterTypes)) {
						return new Call(c, m);
					}
				}
			}
		}
		throw new TelbeTixException("No stream function of the default service");
	}

	@Override
	public InputStream getStream(String path) throws Exception {
		// The path is passed as is. The function must return an InputStream, or the cast throws.
		return (InputStream) streamCall(String.class).invoke(path);
	}

	@Override
	public String sendStream(InputStream inputStream, String parentPath, String fileName) throws Exception {
		return (String) streamCall(InputStream.class, String.class, String.class).invoke(inputStream, parentPath, fileName);
	}
}
