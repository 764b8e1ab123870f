package com.acme.sample;

import com.ibm.workflow.catalog.upes.Messages;
import com.ibm.workflow.schema.ContextData;
import com.ibm.workflow.schema.DefaultDataStructure;
import com.ibm.workflow.schema.Schema;
import com.ibm.workflow.upes.BasicContainer;
import com.ibm.workflow.util.msg.BasicResponder;
import com.ibm.workflow.util.msg.Message;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * This provides the mainline method that will run a
 * BasicResponder and its Task.
 */

public class CreditRequestUPES extends BasicResponder
{

	private final TaskFactory taskFactory = new TaskFactory()
	{

		/**
		 * Factory method. Creates a new instance of a Task object.
		 *
		 * @return A new instance of Task.
		 */
		public final Task createTask()
		{
			// A new BasicTask per call, so each task starts with null ctxData and null output
			// defaults.
			return new BasicTask(CreditRequestUPES.this);
		}

	};

	/**
	 * A convenience handle to the Task Factory. At runtime the get method is
	 * used to create a new instance of a Task to handle a single message
	 * received from the queue. Usually used in derived classes to create
	 * subclasses of Task in overridding Responder.getTaskFactory().
	 */
	public TaskFactory getTaskFactory()
	{
		return taskFactory;
	}



	public String getResourceBundleName()
	{
		return "com.acme.sample.CreditRequestUPESMessages";
	}

	/**
	 * Simple class name of DefaultDataStructure: "com.ibm.workflow.schema.DefaultDataStructure"
	 * gives "DefaultDataStructure". Root elements with this tag get no bean.
	 */
	private static final String DDS_TAG_NAME = DefaultDataStructure.class.getName().substring(DefaultDataStructure.class.getName().lastIndexOf('.') + 1);

	/**
	 * Entry Point. Create and initialize a Responder. The majority of the
	 * application code is in the task and system classes, neither of which deal
	 * with initialization or methods exposed by the Responder class.
	 */
	public static void main(String args[]) throws Exception
	{
		if (args.length != 1)
		{
			System.out.println("USAGE: CreditRequestUPES <properties.file>");
			System.exit(1);
		}
		BasicContainer basicContainer = new BasicContainer(args[0]);
		// Called only for its effect, with the result discarded. It runs on the same container
		// before the responder is created and initialized.
		Schema.getInstance(basicContainer);
		BasicResponder responder = new CreditRequestUPES();
		responder.init(basicContainer);
	}


	/**
	 * A Task which is executed concurrently to process asynchronous messages.
	 * <p>
	 * Before each call to onMessage, makeBean is called to allow allocation of a
	 * bean object with defaults set. Override this method to supply your own
	 * object, or null if no bean is planned to receive the deserialized data.
	 * </p>
	 */
	public static class BasicTask extends Task
	{

		private final CreditRequestUPES owner;
		/**
		 * Set by makeBean and read by onMessage. onMessage fails with NullPointerException if
		 * makeBean has not run first on this task.
		 */
		private ContextData ctxData = null;
		/*
		 * Object form of the program output data defaults, if any.
		 */
		Object programOutputDataDefaults = null;

		/**
		 * Creates a new Task for the given responder.
		 */
		public BasicTask(CreditRequestUPES owner)
		{
			super(owner);
			this.owner = owner;
			this.ctxData = null;
			this.programOutputDataDefaults = null;
		}


		/**
		 * Callback handler. Override this method to intitialize a bean object. The
		 * returned object is passed as inputData to onMessage.
		 */
		protected Object makeBean(Element userProgramInputData, Map endpointParameter) throws InvocationTargetException
		{
			System.out.println("CreditRequestUPES: Entering makeBean()...");
			Object bean = null;

			/* Get ContextData */
			ctxData = getContextData(userProgramInputData);
			System.out.println("CreditRequestUPES: Context Data: " + ctxData);

			// A null input gives a null tag, which never equals DDS_TAG_NAME, so the class lookup
			// is still attempted.
			String tag = userProgramInputData == null ? null : userProgramInputData.getTagName();
			if (!DDS_TAG_NAME.equals(tag))
			{
				System.out.println("CreditRequestUPES: Translate XML to " + tag + " bean...");

				try
				{
					/* The input data to the program */
					Class beanClass = Schema.getClassForName("com.acme.sample." + tag);

					// Tag names map to classes in this package: a PersonInfo root is read into
					// com.acme.sample.PersonInfo.
					bean = fromMqwfXML(beanClass, userProgramInputData);
				}
				catch (ClassNotFoundException ex)
				{
					// Wrapped so that makeBean only throws the InvocationTargetException it
					// declares.
					throw new InvocationTargetException(ex);
				}
				catch (InvocationTargetException ex)
				{
					throw ex; // rethrow the former
				}
			}

			/*
			 * Now, get the output data default, may or may not be DDS_TAG_NAME
			 */
			Element outputDataDefaultEl = owner.getProgramOutputDataDefaultsElement(userProgramInputData);
			// The defaults element is looked up from the same input. When its tag is DDS_TAG_NAME,
			// programOutputDataDefaults is left unchanged.
			String ddtag = outputDataDefaultEl == null ? null : outputDataDefaultEl.getTagName();

			if (!DDS_TAG_NAME.equals(ddtag))
			{
				try
				{

					// Same mapping as for the input. The resulting bean is the object the
					// do-methods fill in and return.
					Class datadefaultClass = Schema.getClassForName("com.acme.sample." + ddtag);

					/* Convert the defaults into a bean and keep it for onMessage */
					programOutputDataDefaults = fromMqwfXML(datadefaultClass, outputDataDefaultEl);
				}
				catch (ClassNotFoundException ex)
				{
					throw new InvocationTargetException(ex);
				}
				catch (InvocationTargetException ex)
				{
					throw ex; // rethrow the former
				}
			}

			System.out.println("CreditRequestUPES: Leaving makeBean()...");
			// Null when the input root is DDS_TAG_NAME. Otherwise it is the bean converted from
			// the input XML.
			return bean;
		}

		/**
		 * Callback handler. Process an incoming message.
		 */
		public Object onMessage(Object inputData, Map endpointParameter, Message.IntHolder rc) throws Exception
		{
			System.out.println("CreditRequestUPES: Entering onMessage()...");
			Object result = null;

			/* Application-specific: call a method corresponding to the activity */
      if (ctxData.get_ACTIVITY().equals("CollectCreditInformation")) {
        // The activity name from the context data picks the handler and fixes the expected types:
        // PersonInfo input for CollectCreditInformation, CreditInfo for the rest. The handlers
        // that fill output cast the defaults to CreditInfo.
        result = doCollectCreditInfo((PersonInfo)inputData, (CreditInfo)this.programOutputDataDefaults, rc);
      } else if (ctxData.get_ACTIVITY().equals("AssessRisk")) {
        result = doAssessRisk((CreditInfo)inputData, (CreditInfo)this.programOutputDataDefaults, rc);
      } else if (ctxData.get_ACTIVITY().equals("AcceptCredit")) {
        result = doAcceptCredit((CreditInfo)inputData, rc);
      } else if (ctxData.get_ACTIVITY().equals("RequestApproval")) {
        result = doRequestApproval((CreditInfo)inputData, (CreditInfo)this.programOutputDataDefaults, rc);
      } else if (ctxData.get_ACTIVITY().equals("RejectCredit")) {
        result = doRejectCredit((CreditInfo)inputData, rc);
      } else {
        // Any other activity name fails the message with no target exception.
        throw new InvocationTargetException(null, "CreditRequestUPES: Unknown Activity name. Can not handle this message...");
      }

			System.out.println("CreditRequestUPES: Leaving onMessage()...");
			return result;
		}

		/**
		 * Application-specific: fills address and credit amount into the
		 * defaulted CreditInfo, or throws for configured last name initials.
		 */
    private Object doCollectCreditInfo(
        PersonInfo person,
        CreditInfo result,
        Message.IntHolder rc)
        throws InvocationTargetException
    {
      System.out.println("CreditRequestUPES: doCollectCreditInfo...");

      // The last name must be non-null and non-empty, or substring throws. toUpperCase uses the
      // default locale.
      char lastNameStartCharacter = (person.getLastName().substring(0, 1).toUpperCase()).charAt(0);
      String lastNameStartCharactersThrowException = Messages.get("LastNameStartCharactersThrowException");

      // Configured initials fail the message: rc is set to 123 first, then the exception
      // propagates instead of a reply.
      if (lastNameStartCharactersThrowException.indexOf(lastNameStartCharacter) != -1
      ) {
        System.out.println("CreditRequestUPES: No Reply message constructed; Exception thrown instead");
        System.out.println("CreditRequestUPES: ... Finished");
        rc.value = 123;
        throw new InvocationTargetException(new Throwable("Exception thrown in CreditRequestUPES"));
      }
      result.setAddress(Messages.get("Address", Messages.get("Currency") + "-City"));
      // The amount is last name length times 10000, e.g. "Smith" gives 5 * 10000 = 50000. The
      // product is an int, so it wraps for lengths above 214748 before widening to long.
      result.setCreditAmount(person.getLastName().length() * 10000);

      rc.value = 0;
      // Returns the defaults bean itself, so any default fields not set here pass through
      // unchanged.
      return result;
    }

		/**
		 * Application-specific: sets the risk factor from the requestor's last
		 * name initial into the defaulted CreditInfo.
		 */
		private Object doAssessRisk(CreditInfo info, CreditInfo result, Message.IntHolder rc)
		{
			System.out.println("CreditRequestUPES: doAssessRisk...");

      char lastNameStartCharacter = (info.getCreditRequestor().getLastName().substring(0, 1).toUpperCase()).charAt(0);
      String riskFactor = null;
      String lastNameStartCharactersLowRisk = Messages.get("LastNameStartCharactersForLowRisk");
      String lastNameStartCharactersMediumRisk = Messages.get("LastNameStartCharactersForMediumRisk");
      String lastNameStartCharactersHighRisk = Messages.get("LastNameStartCharactersForHighRisk");

      // Lists are tried low, medium, then high. An initial in several lists takes the first match,
      // and one in none is rated H.
      if (lastNameStartCharactersLowRisk.indexOf(lastNameStartCharacter) != -1) {
        riskFactor = "L";
      } else if (lastNameStartCharactersMediumRisk.indexOf(lastNameStartCharacter) != -1) {
        riskFactor = "M";
      } else if (lastNameStartCharactersHighRisk.indexOf(lastNameStartCharacter) != -1) {
        riskFactor = "H";
      } else {
        riskFactor = "H";
      }
      result.setRiskFactor(riskFactor);

			rc.value = 0;
			return result;
		}

		/**
		 * Application-specific: prints the details of an accepted credit.
		 */
		private Object doAcceptCredit(CreditInfo info, Message.IntHolder rc)
		{
			System.out.println("CreditRequestUPES: doAcceptCredit...");
			System.out.println("CreditRequestUPES: The credit is accepted.");
			System.out.println("CreditRequestUPES: Details:");
			System.out.println("CreditRequestUPES: Requestor:  " + info.getCreditRequestor().getFirstName() + " " + info.getCreditRequestor().getLastName());
			System.out.println("CreditRequestUPES: Address:    " + info.getAddress());
			System.out.println("CreditRequestUPES: Amount:     " + info.getCreditAmount());
			System.out.println("CreditRequestUPES: RiskFactor: " + info.getRiskFactor());
			System.out.println("CreditRequestUPES: Approval:   " + info.getAddApproval());

			rc.value = 0;
			// Null result: this activity only prints and returns no program output data.
			return null;
		}

		/**
		 * Application-specific: sets the approval flag from the requestor's last
		 * name initial into the defaulted CreditInfo.
		 */
		private Object doRequestApproval(CreditInfo info, CreditInfo result, Message.IntHolder rc)
		{
			System.out.println("CreditRequestUPES: doRequestApproval...");

      char lastNameStartCharacter = (info.getCreditRequestor().getLastName().substring(0, 1).toUpperCase()).charAt(0);
      String addApproval = null;
      String lastNameStartCharactersApprovalYes = Messages.get("LastNameStartCharactersForApprovalYes");
      String lastNameStartCharactersApprovalNo = Messages.get("LastNameStartCharactersForApprovalNo");

      // The yes list wins over the no list. An initial in neither gets N.
      if (lastNameStartCharactersApprovalYes.indexOf(lastNameStartCharacter) != -1) {
        addApproval = "Y";
      } else if (lastNameStartCharactersApprovalNo.indexOf(lastNameStartCharacter) != -1) {
        addApproval = "N";
      } else {
        addApproval = "N";
      }
      result.setAddApproval(addApproval);

			rc.value = 0;
			return result;
		}

		/**
		 * Application-specific: prints the details of a rejected credit.
		 */
		private Object doRejectCredit(CreditInfo info, Message.IntHolder rc)
		{
			System.out.println("CreditRequestUPES: doRejectCredit..");
			System.out.println("CreditRequestUPES: The credit is rejected.");
			System.out.println("CreditRequestUPES: Details:");
			System.out.println("CreditRequestUPES: Requestor:  " + info.getCreditRequestor().getFirstName() + " " + info.getCreditRequestor().getLastName());
			System.out.println("CreditRequestUPES: Address:    " + info.getAddress());
			System.out.println("CreditRequestUPES: Amount:     " + info.getCreditAmount());
			System.out.println("CreditRequestUPES: RiskFactor: " + info.getRiskFactor());
			System.out.println("CreditRequestUPES: Approval:   " + info.getAddApproval());

			rc.value = 0;
			return null;

		}
	}
}
