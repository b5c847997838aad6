/*
 * Reads an XML fragment of Variable elements with Cod and Value attributes into either an
 * executable AssignmentList or a name-to-value map. Both entry points stream events with DTD and
 * external entity support turned off. They first skip to an opening wrapper tag and then collect
 * every later Variable start element. Input without the wrapper gives an empty result, malformed
 * XML raises a SyntaxException, and the reader is closed in every case.
 */
package com.telbetix.interpreter.assignments;

import com.telbetix.interpreter.VariableContext;
import com.telbetix.interpreter.SyntaxException;

import java.io.StringReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class InitVariablesAssigmentExecutor {

    private static final String VARIABLES_TAG = "Variables";
    private static final String VARIABLE_TAG = "Variable";
    private static final String COD_ATTRIBUTE_NAME = "Cod";
    private static final String VALUE_ATTRIBUTE_NAME = "Value";

    private static final Logger LOGGER = Logger.getLogger(InitVariablesAssigmentExecutor.class.getName());

    /**
     * For <Variables><Variable Cod="A" Value="1"/><Variable Cod="B"/></Variables> this returns B
     * without a value followed by A=1, because the collected list is reversed; null input raises a
     * SyntaxException.
     */
    public static Statement compile(String xmlFragment) {

        if (xmlFragment == null) {
            throw new SyntaxException("Unparsable String: " + xmlFragment);
        }

        AssignmentList list = new AssignmentList();

        XMLEventReader reader = null;
        try {
            reader = createInputFactory().createXMLEventReader(new StringReader(xmlFragment));
            StartElement element = null;
            if (null != moveUntilStartTag(reader, VARIABLES_TAG)) {
                // The search runs to the end of the stream and matches only the local name, so
                // Variable elements at any depth are collected, even those after the wrapper
                // closes.
                while (null != (element = moveUntilStartTag(reader, VARIABLE_TAG))) {
                    list.addAssignment(variableAssignment(element));
                }
                if (list.getAssignments() != null) {
                    // Reversal makes execution run in reverse document order, so when two elements
                    // are named A the first one in the document is applied last; the list is null
                    // only when no Variable was found.
                    Collections.reverse(list.getAssignments());
                }

            }
        } catch (XMLStreamException ex) {
            throw new SyntaxException(ex);
        } finally {
            try {
                // A close failure is only logged, so it never replaces the parsed result or a
                // SyntaxException already being thrown.
                if (null != reader) {
                    reader.close();
                }
            } catch (XMLStreamException ex) {
                LOGGER.log(Level.SEVERE, null, ex);
            }
        }

        return list;
    }

    // DTDs and external entities are never needed for variable fragments
    private static XMLInputFactory createInputFactory() {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        return factory;
    }

    private static VariableName createVariableName(StartElement element) {
        Attribute codAttribute = element.getAttributeByName(new QName(COD_ATTRIBUTE_NAME));
        return null == codAttribute ? null : new VariableName(codAttribute.getValue());
    }

    private static VariableValue createVariableValue(StartElement element) {
        Attribute valueAttribute = element.getAttributeByName(new QName(VALUE_ATTRIBUTE_NAME));
        return null == valueAttribute ? null : new VariableValue(valueAttribute.getValue());
    }

    /**
     * Parses the fragment again on every call; to run the same text repeatedly, keep the Statement
     * returned by compile.
     */
    public static void executeAssigment(String expr, VariableContext context) {
        compile(expr).execute(context);
    }

    /**
     * Unlike compile, the caller chooses the wrapper tag and nothing is reversed, so for repeated
     * names HashMap.put keeps the last one in document order; a missing Value maps the name to
     * null.
     */
    public static Map<String, String> readMapFromTag(String xmlFragment, String tag) {
        if (xmlFragment == null) {
            throw new SyntaxException("Unparsable String: " + xmlFragment);
        }
        XMLEventReader reader = null;
        Map<String, String> map = new HashMap<String, String>();
        try {
            reader = createInputFactory().createXMLEventReader(new StringReader(xmlFragment));
            StartElement element = null;
            if (null != moveUntilStartTag(reader, tag)) {
                while (null != (element = moveUntilStartTag(reader, VARIABLE_TAG))) {
                    VariableAssignment va = variableAssignment(element);
                    map.put(va.getVariableName().getValue(),
                            null == va.getVariableValue() ? null : va.getVariableValue().getValue());
                }
            }
        } catch (XMLStreamException ex) {
            throw new SyntaxException(ex);
        } finally {
            try {
                if (null != reader) {
                    reader.close();
                }
            } catch (XMLStreamException ex) {
                LOGGER.log(Level.SEVERE, null, ex);
            }
        }
        return map;
    }

    /**
     * Consumes events up to and including the match, so repeated calls on one reader move forward
     * through the document; returns null once the stream ends without a match.
     */
    private static StartElement moveUntilStartTag(XMLEventReader reader, String tagName) throws XMLStreamException {
        XMLEvent nextEvent = null;
        StartElement foundEvent = null;
        while (reader.hasNext()) {
            nextEvent = reader.nextEvent();
            if (nextEvent.isStartElement() && tagName.equals(nextEvent.asStartElement().getName().getLocalPart())) {
                foundEvent = nextEvent.asStartElement();
                break;
            }
        }
        return foundEvent;
    }

    /**
     * A missing Cod or Value attribute leaves the matching field null here instead of failing.
     */
    private static VariableAssignment variableAssignment(StartElement element) {

        VariableAssignment ass = new VariableAssignment();

        ass.setVariableName(createVariableName(element));
        ass.setVariableValue(createVariableValue(element));

        return ass;
    }

}
