/*
 * Gives JUnit 4 integration tests a shared base for starting test infrastructure, controlling
 * processes around each test, and handling message content. Once per class, setUpOnce sets up
 * XMLUnit and an XPath engine, then the HTTP servers, either the RV or the JMS factory (chosen by
 * CommonMessage.IS_RV), and the DB and TCP sockets, all from Configuration; tearDownOnce closes
 * them again. Around each test, suspendProcesses and resumeProcesses send suspend and resume micro
 * agent commands when the concrete class has a suite descriptor. The static fields currentClass,
 * lastSuiteClass and isInSuite are shared by every subclass in the JVM, so a suite can ask whether
 * the running class is its last one.
 */
package com.mimedex.eai.test.bw;

import COM.TIBCO.hawk.talon.MicroAgentException;

import com.mimedex.eai.test.bw.config.ConfigPropertyKey;
import com.mimedex.eai.test.bw.config.Configuration;
import com.mimedex.eai.test.bw.config.DefaultConfigPropertyKey;
import com.mimedex.eai.test.bw.config.TestSuiteDescriptor;
import com.mimedex.eai.test.bw.db.DBConnectionManager;
import com.mimedex.eai.test.bw.hawk.BWProcessState;
import com.mimedex.eai.test.bw.hawk.BWProcessStateUtils;
import com.mimedex.eai.test.bw.hawk.MicroAgent;
import com.mimedex.eai.test.bw.hawk.MicroAgentCommand;
import com.mimedex.eai.test.bw.hawk.When;
import com.mimedex.eai.test.bw.http.HttpServerFactory;
import com.mimedex.eai.test.bw.jdbc.CommonMessage;
import com.mimedex.eai.test.bw.jms.JmsFactory;
import com.mimedex.eai.test.bw.jms.JmsRecorder;
import com.mimedex.eai.test.bw.jms.JmsType;
import com.mimedex.eai.test.bw.rv.BWMessage;
import com.mimedex.eai.test.bw.rv.BWRecorder;
import com.mimedex.eai.test.bw.rv.RvFactory;
import com.mimedex.eai.test.bw.rv.RvPublisher;
import com.mimedex.eai.test.bw.tcp.TcpServerSocketFactory;
import com.mimedex.eai.test.bw.util.FileUtil;
import com.tibco.tibrv.TibrvException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.net.util.Base64;
import org.custommonkey.xmlunit.SimpleNamespaceContext;
import org.custommonkey.xmlunit.SimpleXpathEngine;
import org.custommonkey.xmlunit.XMLUnit;
import org.custommonkey.xmlunit.exceptions.XpathException;
import org.dom4j.io.DOMReader;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public abstract class AbstractIntegrationTestCase {
	private static final Log LOG = LogFactory.getLog(AbstractIntegrationTestCase.class);
	
	/**
	 * Waits used by suspendProcesses, in milliseconds: 30 s before the onBeforeInit commands and 5
	 * s after them.
	 */
	private static final long WAIT_BEFORE_MICRO_AGENT_ACTIVATION = 30000L;
	private static final long WAIT_AFTER_MICRO_AGENT_ACTIVATION  = 5000L;
	
	/**
	 * Static and shared by all subclasses; setUpOnce creates it, so calling either evalXPath or
	 * setXPathEngineNamespaceContext before setUpOnce has run throws a NullPointerException.
	 */
	private static SimpleXpathEngine xPathEngine;
	
	/**
	 * Reassigned before every test; null means the concrete class has no suite descriptor, and
	 * resumeProcesses then skips all micro agent work.
	 */
	private TestSuiteDescriptor myTestSuite = null;
	
	private List<MicroAgent> lstMicroAgent = null;
	
	/**
	 * Set at the end of every suspendProcesses call, whether or not a descriptor exists, and
	 * compared by identity in isLastClassInSuite.
	 */
	private static Class<?> currentClass;

	private static Class<?> lastSuiteClass;

	/**
	 * Only setUpLastTestInSuite sets this to true, and no method in this class sets it back to
	 * false.
	 */
	private static boolean isInSuite = false;
	
	/**
	 * Order matters: the engine must exist before the namespace context is set at the end of the
	 * method. Any failure is wrapped in IntegrationException, so the whole test class fails before
	 * any test runs.
	 */
	@BeforeClass
	public static final void setUpOnce() throws Exception {
		try {
			XMLUnit.setIgnoreComments(true);
			XMLUnit.setIgnoreWhitespace(true);
			
			xPathEngine = new SimpleXpathEngine();
			
			Configuration config = Configuration.getInstance();
			HttpServerFactory.getInstance().init(config.getHttpServers());
			HttpServerFactory.getInstance().start();
			
			// Only one transport is initialized here, but tearDownOnce calls close on both the RV
			// and the JMS factory.
			if (CommonMessage.IS_RV) {
				RvFactory.getInstance().init(config.getRvDescriptor(),
						config.getPropertyCharset(DefaultConfigPropertyKey.ENCODING_BW));
			} else {
				JmsFactory.getInstance().initAsQueueHandler(config.getJmsDescriptor());
				JmsFactory.getInstance().start();
			}
			
			DBConnectionManager.getInstance().init(config.getDbServers());
			
			TcpServerSocketFactory.getInstance().init(config.getTcpServerSockets());
			
			// fill XPATH_ENGINE namespaces, the mapping is prefix - uri, the convention is:
			// prefix = key from property file
			// uri = value from property file
			setXPathEngineNamespaceContext(new SimpleNamespaceContext(Configuration
					.getInstance().getPropertyAsMap(DefaultConfigPropertyKey.NAMESPACE_DECLARATION)));
		} catch (Exception exc) {
			throw new IntegrationException("Initialization problems!", exc);
		}
	}
	
	/**
	 * Looks up the descriptor by the runtime subclass, so each concrete test class can have its
	 * own process configuration.
	 */
	@Before
	public final void suspendProcesses() throws IntegrationException {
		myTestSuite = Configuration.getInstance().getTestSuiteDescriptor(getClass());

		if (myTestSuite != null) {

			LOG.info("Configuration for processes to be suspended found!");
			BWProcessState processState = BWProcessStateUtils.getBWProcessStateInstance();

			if (!processState.isInitialized()) {
				processState.initialize();
			}

			lstMicroAgent = BWProcessStateUtils.getMicroAgents(myTestSuite,
					processState);

			try {
				// Each configured test waits at least 35 s: 30 s, then suspend and then resume for
				// the onBeforeInit phase, then 5 s.
				Thread.sleep(WAIT_BEFORE_MICRO_AGENT_ACTIVATION);
				
				BWProcessStateUtils.processMicroAgentsInList(lstMicroAgent,
						processState, MicroAgentCommand.suspend,
						When.onBeforeInit);

				BWProcessStateUtils.processMicroAgentsInList(lstMicroAgent,
						processState, MicroAgentCommand.resume,
						When.onBeforeInit);
				
				Thread.sleep(WAIT_AFTER_MICRO_AGENT_ACTIVATION);

			} catch (MicroAgentException mAgentExc) {
				throw new IntegrationException(
						"Problem with micro agent!", mAgentExc);
			} catch (InterruptedException iExc) {
				LOG.info("Wait was interrupted!", iExc);
			}

		}
		
		currentClass = getClass();
	}
	
	/**
	 * Runs the onAfterEnd suspend and resume commands. The finally block shuts the process state
	 * down even if a command throws, and the MicroAgentException is then rethrown as
	 * IntegrationException.
	 */
	@After
	public final void resumeProcesses() throws IntegrationException {
		if (myTestSuite != null) {
			BWProcessState processState = BWProcessStateUtils
					.getBWProcessStateInstance();

			try {

				BWProcessStateUtils.processMicroAgentsInList(lstMicroAgent,
						processState, MicroAgentCommand.suspend,
						When.onAfterEnd);

				BWProcessStateUtils.processMicroAgentsInList(lstMicroAgent,
						processState, MicroAgentCommand.resume,
						When.onAfterEnd);

			} catch (MicroAgentException mAgentExc) {
				throw new IntegrationException(
						"Problem with micro agent!", mAgentExc);
			} finally {
				if (processState.isInitialized()) {
					processState.shutdown();
				}
			}
		}
	}
	
	/**
	 * Each step is isolated. An RV close error or an HTTP stop interruption is only logged, so
	 * later resources are still released. A DB destroy failure is rethrown unchecked because this
	 * method declares no checked exceptions.
	 */
	@AfterClass
	public static final void tearDownOnce() {
		try {
			RvFactory.getInstance().close();
		} catch (IntegrationRuntimeException iErr) {
			LOG.error("Error destroying RvFactory! " + iErr);
		}
		HttpServerFactory factoryInstance = HttpServerFactory.getInstance();
		
		try {
			factoryInstance.stop();
		} catch (InterruptedException iExc) {
			LOG.info("Stopping interrupted: ", iExc);
		}
		
		factoryInstance.close();
		
		JmsFactory.getInstance().stop();
		JmsFactory.getInstance().close();
		
		try {
			DBConnectionManager.getInstance().destroy();
		} catch (Exception eExc) {
			throw new IntegrationRuntimeException("Error destroying "
					+ "DBConnectionManager!", eExc);
		}
	}
	
	/**
	 * Resolves fileName through the concrete subclass, so a relative name is looked up in that
	 * subclass's package. A missing resource becomes a FileNotFoundException instead of a null
	 * stream.
	 */
	protected final InputStream getResource(String fileName) throws IOException {
		InputStream inputStream = getClass().getResourceAsStream(fileName);
		if (inputStream == null) {
			throw new FileNotFoundException("File '" + fileName + 
			"' could not be found!");
		}
		return inputStream;
	}
	
	public final String getResourceContent(String fileName) throws IOException {
		return FileUtil.readData(getResource(fileName)).toString();
	}
	
	public final String getResourceContent(String fileName, final String encoding) throws IOException {
		return FileUtil.readData(getResource(fileName), encoding).toString();
	}
	
	public final InputStream getResourceContentAsStream(final String fileName) throws IOException {
		return getResource(fileName);
	}

	/**
	 * Parses xml again on each call, using the XMLUnit settings from setUpOnce and the shared
	 * namespace context. All three checked failures are wrapped in IntegrationException.
	 */
	protected final String evalXPath(String select, String xml)
				throws IntegrationException {
		try {
			return xPathEngine.evaluate(select, XMLUnit.buildControlDocument(xml));
		} catch (XpathException xpExc) {
			throw new IntegrationException("Problem evaluating XPath!", xpExc);
		} catch (SAXException saxExc) {
			throw new IntegrationException("Problem evaluating XPath!", saxExc);
		} catch (IOException ioExc) {
			throw new IntegrationException("Problem evaluating XPath!", ioExc);
		}
	}
	
	/**
	 * Round-trips the text: parse to DOM, convert to dom4j, pretty-print with trimText off so text
	 * node content is not trimmed, then parse the printed string into a new W3C Document.
	 */
	protected final Document createDocument(String xml) throws IntegrationException {
		try {			
			org.dom4j.Document docMsgContent = new DOMReader().read(
					XMLUnit.buildControlDocument(xml));
			StringWriter sWriter = new StringWriter();				
			OutputFormat oFormat = OutputFormat.createPrettyPrint();
			oFormat.setTrimText(false);
			(new XMLWriter(sWriter, oFormat)).write(docMsgContent);
			return XMLUnit.buildControlDocument(sWriter.toString());
		} catch (SAXException saxExc) {
			throw new IntegrationException("Problem evaluating XPath!", saxExc);
		} catch (IOException ioExc) {
			throw new IntegrationException("Problem evaluating XPath!", ioExc);
		}
	}

	protected final String evalXPath(String select, Document document)
	throws IntegrationException {
		try {
			return xPathEngine.evaluate(select, document);
		} catch (XpathException xpExc) {
			throw new IntegrationException("Problem evaluating XPath!", xpExc);
		}
	}
	
	/**
	 * Replaces each key literally (not as a regex) in the Properties iteration order, which is
	 * unspecified. Text produced by one replacement can be matched by a later key. With keys A→B
	 * and B→C, the message "A" ends as "B" or "C" depending on order.
	 */
	protected final String replaceValues(String msg, Properties props) {
		LOG.info("Replacing properties with values...");
		String returnValue = msg;
		for (Map.Entry<Object, Object> mapEntry : props.entrySet()) {
			String strKey = String.valueOf(mapEntry.getKey());
			String strValue = String.valueOf(mapEntry.getValue());
			LOG.info("using param = " + strKey + ", value = " + strValue + "...");
			returnValue = returnValue.replace(strKey, strValue);
		}
		return returnValue;
	}
	
	/**
	 * Same literal, order-dependent substitution as replaceValues, driven by a String map. A null
	 * key or value makes String.replace throw a NullPointerException.
	 */
	protected final String setValues(String msg, Map<String, String> mapReplacements) {
		LOG.info("Replacing properties with values...");
		String returnValue = msg;
		for (Map.Entry<String, String> mapEntry : mapReplacements.entrySet()) {
			String strKey = mapEntry.getKey();
			String strValue = mapEntry.getValue();
			LOG.info("using param = " + strKey + ", value = " + strValue + "...");
			returnValue = returnValue.replace(strKey, strValue);
		}
		return returnValue;
	}
	
	/**
	 * Method for setting namespace context for XPath evaluation.
	 * 
	 * @param nameSpaceContext Context suplied for evaluation.
	 */
	protected static void setXPathEngineNamespaceContext(
			SimpleNamespaceContext nameSpaceContext) {
		xPathEngine.setNamespaceContext(nameSpaceContext);
	}
	
	/**
	 * Method to invoke mock for process. The mock process can be look
     * at as third party consumer which consumes request.
	 * 
	 * @param rvSubject Subject from where request came.
	 * @param fileName Name of file with request structure.
	 */
	protected void invokeMockProcess(String rvSubject, String fileName) throws InterruptedException {
		// Read and send failures are thrown, so the caller never goes on without a request. The
		// subject is the configured prefix plus rvSubject, e.g. "A." + "B" gives "A.B"; a null prefix
		// becomes "null".
		BWMessage msg = null;
		RvPublisher publisher = new RvPublisher();
		
		try {		
			msg = new BWMessage(this.getResourceContent(fileName));

			publisher.sendRequest(msg,
					Configuration.getInstance().getSubjectPrefix() + rvSubject);
		} catch (TibrvException trvExc) {
			throw new IntegrationRuntimeException("Problem initializing subject " + rvSubject, trvExc);
		} catch (IOException ioExc) {
			throw new IntegrationRuntimeException("Problem initializing subject " + rvSubject, ioExc);
		}
		// be sure, that process will receive the request
		Thread.sleep(700);		
	}
	
	/**
	 * Method for control of last test in test suite. In test class which
	 * is suite definition have to be overriden annotated method. The
	 * overriden method have to call this method. The parameter for this
	 * method is suite class - TestSuite.class. This method thus finds the
	 * last test class of this suite (descending into nested suites) and
	 * stores it as last test in suite.
	 * 
	 * @param suiteClass Class, which is the test suite definition.
	 */
	public static void setUpLastTestInSuite(Class<?> suiteClass) {
		// Walks down the last entry of each nested suite until it reaches a class not run by
		// Suite. Example: S lists A, B, N, and N lists C, D; the walk goes S→N→D, so
		// lastSuiteClass becomes D. isInSuite is set only after this succeeds.
		RunWith runWith = suiteClass.getAnnotation(RunWith.class);
		Suite.SuiteClasses suiteClasses = null;
		
		if (runWith != null && runWith.value() == Suite.class) {
			
			suiteClasses = 
					suiteClass.getAnnotation(Suite.SuiteClasses.class);
			
			if (suiteClasses != null && suiteClasses.value().length > 0) {
				
				Class<?>[] arrTestClass = suiteClasses.value();
				
				Class<?> returnClass = null;
				do {
					Class<?> lastSuiteDefinedClass = 
										arrTestClass[arrTestClass.length - 1];
					
					runWith = lastSuiteDefinedClass.getAnnotation(RunWith.class);
					
					// A nested suite with no classes throws here instead of falling back to an
					// earlier entry.
					if (runWith != null && runWith.value() == Suite.class) {
						
						suiteClasses = lastSuiteDefinedClass.
						getAnnotation(Suite.SuiteClasses.class);
						
						if (suiteClasses != null &&
							suiteClasses.value().length > 0) {
							
							arrTestClass = suiteClasses.value();								
						} else {
							throw new IntegrationRuntimeException("No suite test classes"
									+ " or test suites defined in " +
									lastSuiteDefinedClass.getName());
						}
					} else {
						returnClass = lastSuiteDefinedClass;
					}
				} while (returnClass == null);
				
				lastSuiteClass = returnClass;
			} else {
				throw new IntegrationRuntimeException("No suite test classes"
						+ " or test suites defined in " +
						suiteClass.getName());
			}
			
			isInSuite = true;
		} else {
			throw new IntegrationRuntimeException("Overriden class is not suite!");
		}
	}
	
	/**
	 * Methods which returns true, if test is in suite. False if not.
	 * @return
	 */
	protected static final boolean isTestInSuite() {
		return isInSuite;
	}
	
	/**
	 * Methods which returns, if test is last test in suite.
	 * @return
	 */
	protected static final boolean isLastClassInSuite() {
		// Identity comparison. Before any test runs and without setUpLastTestInSuite, both fields
		// are null and this returns true. Once a test has run and no suite was registered, it
		// returns false.
		if (currentClass == lastSuiteClass) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Scans the configured prefix-to-URI map for the first entry whose URI equals namespaceURI. If
	 * several prefixes share a URI, the map's iteration order decides which one is returned. With
	 * no match, it logs an error and returns null.
	 */
	protected final String getPrefixFromURI(final String namespaceURI) {
		
		for (Iterator<Map.Entry<String, String>> iterator =
			Configuration.getInstance().getPropertyAsMap(
					DefaultConfigPropertyKey.NAMESPACE_DECLARATION).
					entrySet().iterator(); iterator.hasNext();) {

			Map.Entry<String, String> namespaceEntry = iterator.next();
			
			if (namespaceEntry.getValue().equals(namespaceURI)) {
				
				return namespaceEntry.getKey();
			}
			
		}
		
		LOG.error("namespace URI '" + namespaceURI +
				"' not defined in actual Configuration");
		
		return null;
	}
	
	/**
	 * Joins the values with a colon and Base64-encodes the platform default charset bytes. For
	 * "user" and "pass", the bytes of "user:pass" are encoded.
	 */
	protected static byte[] encodeLoginPassword(String login, String password) {
		return Base64.encodeBase64((login + ":" + password).getBytes());
	}
	
	/**
	 * Method prepares recorder according to property given
	 * 
	 * @param PropertyKey - Key of property from what is recorder initialised.
	 * @return MessageRecorder<?> - Instance of BWRecorder for Tibco 
	 * Rendezvous runs or MessageRecorder<?> - Instance of JmsRecorder 
	 * for Java Messaging Service runs.
	 * 
	 */
	public MessageRecorder<?> initRecorder(final ConfigPropertyKey PropertyKey,
			final JmsType TargetJmsType) {
		
		// Under RV, the property value goes to BWRecorder and TargetJmsType is ignored. Under JMS,
		// the same value goes to JmsRecorder, and a null type falls back to QUEUE with a warning.
		if (CommonMessage.IS_RV) {
			
			return new BWRecorder(Configuration.getInstance()
					.getProperty(PropertyKey));
			
		} else {
			
			JmsType jmsType = TargetJmsType;
			if (jmsType == null) {
				jmsType = JmsType.QUEUE; 
				LOG.warn("JMSType not defined JmsType.QUEUE will be used");
			}
			
			return new JmsRecorder(Configuration.getInstance().getProperty(PropertyKey), 
					jmsType);
		}
	}
}
