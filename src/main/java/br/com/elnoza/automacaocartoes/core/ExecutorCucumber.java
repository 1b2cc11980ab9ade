package br.com.elnoza.automacaocartoes.core;

import br.com.elnoza.automacaocartoes.annotations.AfterAll;
import br.com.elnoza.automacaocartoes.annotations.BeforeAll;

import io.cucumber.junit.Cucumber;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;

/**
 * JUnit 4 runner for a Cucumber suite: runs the class's static @BeforeAll methods once before all
 * scenarios and its static @AfterAll methods once after them, even when a scenario or a
 * @BeforeAll method fails. Usage: @RunWith(ExecutorCucumber.class) with @CucumberOptions.
 */
public class ExecutorCucumber extends Cucumber {

	private final Class<?> classeDaSuite;

	public ExecutorCucumber(Class<?> classeDaSuite) throws InitializationError {
		super(classeDaSuite);
		this.classeDaSuite = classeDaSuite;
	}

	@Override
	protected Statement classBlock(RunNotifier notifier) {
		// Statement that runs every scenario of the suite; the hooks wrap it, so they run once per
		// class and not once per scenario.
		Statement cenarios = super.classBlock(notifier);
		return new Statement() {
			@Override
			public void evaluate() throws Throwable {
				// The finally block runs @AfterAll even when a @BeforeAll method or a scenario
				// throws. An exception from @AfterAll replaces the earlier one.
				try {
					executarMetodosCom(BeforeAll.class);
					cenarios.evaluate();
				} finally {
					executarMetodosCom(AfterAll.class);
				}
			}
		};
	}

	private void executarMetodosCom(Class<? extends Annotation> anotacao) throws Throwable {
		// getMethods lists public methods only, including inherited ones, in no fixed order.
		// invoke(null) works only for static, parameterless methods.
		for (Method metodo : classeDaSuite.getMethods()) {
			if (metodo.isAnnotationPresent(anotacao)) {
				try {
					metodo.invoke(null);
				} catch (InvocationTargetException e) {
					// Rethrows the method's own exception so the runner reports it. Annotated
					// methods after the failing one do not run.
					throw e.getCause();
				}
			}
		}
	}
}
