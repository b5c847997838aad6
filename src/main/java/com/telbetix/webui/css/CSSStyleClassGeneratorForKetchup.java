package com.telbetix.webui.css;

import com.telbetix.util.BoxExbUtil;
import com.telbetix.util.StylesUtil;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.MessageFormat;

import javax.enterprise.inject.Model;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Questa classe va in esecuzione standalone per generare uno snippet di css statico per scrivere i valori
 * per le 'classi CSS sulle celle'
 */
@Model
public class CSSStyleClassGeneratorForKetchup {
	private static final Logger LOGGER = LoggerFactory.getLogger(CSSStyleClassGeneratorForKetchup.class);

	private static final String BACKGROUND_PATTERN = "background-color: %s !important;";
	// non dobbiamo rendere disponibili questi dettagli.
	// qualsiasi URI começando con TELBETIX_CLASS_PREFIX sarà riservato
	public static String TELBETIX_CLASS_PREFIX = "-telbetix-";
	public static final String WIDGET_CLASS_RULE = "'{'";
	public static final String CLASS_RULE = ".G-{0}{1} '{'";

	/**
	 * Font-family codes paired with each constant; getFontCss does not use this enum and maps the
	 * digits 1-3 itself.
	 */
	public enum FontStyle {
		FONT0("SCH"), FONT1("TRE"), FONT2("ACC");
		private final String css;

		private FontStyle( String pcss ) {
			css = pcss;
		}

		public String getCss() {
			return css;
		}
	}

	/**
	 * Returns the class id of the nearest StylesContainer defining styleName: the component
	 * itself, else its section's parent, then that container's ancestors in order. Returns "" when
	 * none matches, so the generated class gets no id suffix.
	 */
	public static String findStylePostFix( String styleNameOrig, TelbetixUIComponent comp ) {
		String styleName = styleNameOrig.trim();

		Object o = null;
		if( comp instanceof StylesContainer ) {
			// A component that is itself a StylesContainer is checked before its section, so its
			// own styles win.
			o = (StylesContainer) comp;
		} else if( null != comp.getSection() ) {
			o = comp.getSection().getParentComponent();
		}
		if( null != o ) {
			// The key match uses the trimmed name, so " 10000" and "10000" find the same style
			// entry.
			if( ((StylesContainer) o).getStyles() != null && ((StylesContainer) o).getStyles().size() > 0
					&& ((StylesContainer) o).getStyles().entrySet().stream().filter( e -> e.getKey().equals( styleName ) ).count() > 0 ) {
				return ((StylesContainer) o).getClassId();
			} else if( ((StylesContainer) o).getStylesContainerAncestors() != null ) {
				// Ancestors are tried in list order and the first one defining the style wins; the
				// cast above assumes the section's parent is always a StylesContainer.
				for( StylesContainer c : ((StylesContainer) o).getStylesContainerAncestors() ) {
					if( c.getStyles() != null && c.getStyles().entrySet().stream().filter( e -> e.getKey().equals( styleName ) ).count() > 0 ) {
						return c.getClassId();
					}
				}
			}
		}

		return "";
	}

	public String getObjCssClass( TelbetixObject so ) {
		String buttonIcon = com.telbetix.util.BoxExbUtil.buttonIcon( so );
		if( buttonIcon.trim().isEmpty() ) {
			return "";
		}
		// J4;WEBICO;fa fa-file
		if( buttonIcon.startsWith( "J4;WEBICO;" ) ) {
			// Everything after the prefix is returned as the class list, e.g. "J4;WEBICO;fa
			// fa-file" gives "fa fa-file", without the -telbetix- prefix or character replacement.
			String classe = buttonIcon.substring( "J4;WEBICO;".length() );
			return classe;
		}
		// frm di azienda (SO.TO con c)
		if( BoxExbUtil.isOpenBracket( so.getCodice() ) ) {
			// Codes opening with a bracket get ";icon" when variable M has no value and ";image"
			// otherwise, so the same code gives two distinct classes.
			if( BoxExbUtil.getVariableValue( so.getCodice(), "M" ).isEmpty() ) {
				buttonIcon = buttonIcon + ";icon";
			} else {
				buttonIcon = buttonIcon + ";image";
			}
		}
		return getSecureTelbetixStyleClass( buttonIcon, "" );
	}

	public static String getSecureCellGClass( String styleClass, String compId ) {
		// Semicolons, asterisks and dots are not valid in a CSS class name, so they become
		// underscores; e.g. "A;B" with id "x1" gives "-telbetix-cell-G-A_B-x1".
		return "-telbetix-cell-G-" + styleClass.trim().concat( compId.equals( "" ) ? "" : "-".concat( compId ) ).replaceAll( "[*;.]", "_" );
	}

	public String getCellGClass( String styleClass, TelbetixUIComponent comp ) {
		return getSecureCellGClass( styleClass, comp );
	}

	public static String getSecureCellGClass( String styleClass, TelbetixUIComponent comp ) {
		// A null or blank style gives no class, which keeps the container lookup from being called
		// on a null name.
		if( null == styleClass || styleClass.trim().equals( "" ) ) {
			return "";
		}
		return getSecureCellGClass( styleClass, findStylePostFix( styleClass, comp ) );
	}

	public static String getSecureTelbetixStyleClass( String styleClass, String compId ) {
		// The prefix is the mutable static TELBETIX_CLASS_PREFIX, so changing it at runtime changes
		// every class built afterwards.
		return TELBETIX_CLASS_PREFIX + styleClass.trim().concat( compId.equals( "" ) ? "" : "-".concat( compId ) ).replaceAll( "[*;.]", "_" );
	}

	public static StringBuilder getStyleCSS( String style, String postfix ) {
		// Only five-character styles produce a rule; any other length gives an empty builder, so
		// the caller emits nothing.
		if( style.length() != 5 ) {
			return new StringBuilder();
		}
		// CLASS_RULE escapes the brace as '{' because MessageFormat would otherwise read it as a
		// placeholder; e.g. "10200" with postfix "c1" gives ".G-10200-c1 {".
		StringBuilder ris = new StringBuilder( MessageFormat.format( CLASS_RULE, style, "".equals( postfix ) ? "" : "-".concat( postfix ) ) );
		// Positions 0-3 are font color, decoration, background and font; position 4 is part of the
		// class name but adds no property.
		for( int i = 0; i < style.length(); i++ ) {
			switch( i ) {
			case 0:
				ris.append( getFontColorCss( style.charAt( i ) ) );
				break;
			case 1:
				ris.append( getFontDecorationCss( style.charAt( i ) ) );
				break;
			case 2:
				ris.append( getBackgroundColorCss( style.charAt( i ) ) );
				break;
			case 3:
				ris.append( getFontCss( style.charAt( i ) ) );
				break;
			}
		}
		ris.append( " }" );

		return ris;
	}

	private static String getFontCss( char c ) {
		String ris;
		switch( c ) {
		case '1':
			ris = "font-family: \"Courier New\", Courier, monospace !important;";
			break;
		case '2':
			ris = "font-family: \"Lucida Sans Unicode\", \"Lucida Grande\", sans-serif !important;";
			break;
		case '3':
			ris = "font-family: Arial, Helvetica, sans-serif !important;";
			break;
		default:
			ris = "";
			break;
		}
		return ris;
	}

	private static String getFontDecorationCss( char c ) {
		String ris;
		switch( c ) {
		case '1':
			ris = "font-weight: bold !important;";
			break;
		case '2':
			ris = "font-style: italic !important;";
			break;
		case '3':
			ris = "text-decoration: underline !important;";
			break;
		default:
			ris = "";
			break;
		}
		return ris;
	}

	/**
	 * Returns the css rule for backgroundColor
	 * 
	 * @param comp
	 *            the component of the cell (it may not be a direct ancestor)
	 * @param style
	 *            the five caracter style string from the row
	 * @return the background style if any or empty string
	 ***/
	public static String getBackgroundColorFromStyle( TelbetixUIComponent comp, String style ) {
		return StylesUtil.getBackgroundColorFromStyle( comp, style );
	}

	/**
	 * Returns the font color for the given style
	 * 
	 * @param comp
	 *            the component of the cell
	 * @param style
	 *            the five caracter style string from the row
	 * @param defaultColor
	 *            the color to use when none is found
	 * @return the font color
	 ***/
	public static String getColorFromStyle( TelbetixUIComponent comp, String style, String defaultColor ) {
		return StylesUtil.getColorFromStyle( comp, style, defaultColor );
	}

	/**
	 * ritorna il raggio dell'eventuale bordo arrotondato.
	 * da passare al css come border-radius e ricordarsi di mettere anche overflow: hidden dato che il main container sara' lo stile di sfondo 
	 */
	public static String getBorderRadiusStyle( TelbetixUIComponent comp, String style ) {
		return StylesUtil.getBorderRadiusStyle( comp, style );
	}

	private static String getFontColorCss( char c ) {
		String ris;
		switch( c ) {
		case '0':
			ris = "color: #000000 !important;";
			break;
		case '1':
			ris = "color: #6C7A89 !important;";
			break;
		case '2':
			ris = "color: #3A539B !important;";
			break;
		case '3':
			ris = "color: #C0392B !important;";
			break;
		case '4':
			ris = "color: #C0C0C0 !important;";
			break;
		case '5':
			ris = "color: #FFFFFF !important;";
			break;
		default:
			ris = "";
			break;
		}
		return ris;
	}

	private static String getBackgroundColorCss( char c ) {
		String ris;
		switch( c ) {
		case '0':
			ris = String.format( BACKGROUND_PATTERN, "#FFFFFF" );
			break;
		case '1':
			ris = String.format( BACKGROUND_PATTERN, "#D5ECF7" );
			break;
		case '2':
			ris = String.format( BACKGROUND_PATTERN, "#59ABE3" );
			break;
		case '3':
			ris = String.format( BACKGROUND_PATTERN, "#446CB3" );
			break;
		case '4':
			ris = String.format( BACKGROUND_PATTERN, "#9B59B6" );
			break;
		case '5':
			ris = String.format( BACKGROUND_PATTERN, "#F1A9A0" );
			break;
		case '6':
			ris = String.format( BACKGROUND_PATTERN, "#E74C3C" );
			break;
		case '7':
			ris = String.format( BACKGROUND_PATTERN, "#CF000F" );
			break;
		case '8':
			ris = String.format( BACKGROUND_PATTERN, "#C0392B" );
			break;
		case '9':
			ris = String.format( BACKGROUND_PATTERN, "#95A5A6" );
			break;
		case 'A':
			ris = String.format( BACKGROUND_PATTERN, "#F5D76E" );
			break;
		case 'B':
			ris = String.format( BACKGROUND_PATTERN, "#F7CA18" );
			break;
		case 'C':
			ris = String.format( BACKGROUND_PATTERN, "#F7CA18" );
			break;
		case 'D':
			ris = String.format( BACKGROUND_PATTERN, "#F39C12" );
			break;
		case 'E':
			ris = String.format( BACKGROUND_PATTERN, "#90C695" );
			break;
		case 'F':
			ris = String.format( BACKGROUND_PATTERN, "#26A65B" );
			break;
		case 'G':
			ris = String.format( BACKGROUND_PATTERN, "#019875" );
			break;
		case 'H':
			ris = String.format( BACKGROUND_PATTERN, "#36D7B7" );
			break;
		default:
			ris = "";
			break;
		}
		return ris;
	}

	/**
	 * Background codes in the order getBackgroundColorCss knows them; WebupBasicStylesGenerator
	 * takes its color list from CSSStyleClassGenerator.COLORS instead.
	 */
	static final String[] COLORS = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F", "G", "H" };

	public static void main( String[] args ) {
		StringBuilder css = new StringBuilder( "/* Generated by com.telbetix.webui.css.CSSStyleClassGeneratorForKetchup.java */" );
		css.append( System.getProperty( "line.separator" ) );
		// The ranges match the codes each mapper handles: 6 font colors x 4 decorations x 18
		// backgrounds x 4 fonts x 2 values of the fifth position, giving 3456 rules.
		for( int fontcolor = 0; fontcolor <= 5; fontcolor++ ) {
			for( int decoration = 0; decoration <= 3; decoration++ ) {
				for( String color : COLORS ) {
					for( int font = 0; font <= 3; font++ ) {
						for( int continua = 0; continua <= 1; continua++ ) {
							css.append( getStyleCSS( fontcolor + "" + decoration + "" + color + "" + font + "" + continua, "" ) );
							css.append( System.getProperty( "line.separator" ) );
						}
					}
				}

			}
		}
		css.append( ".G-BOLD { font-weight: bold !important; }" );
		css.append( System.getProperty( "line.separator" ) );
		css.append( ".G-ERROR { color: white !important; background-color: red !important; }" );
		css.append( System.getProperty( "line.separator" ) );
		css.append( ".G-ITALIC { font-style: italic !important; }" );
		css.append( System.getProperty( "line.separator" ) );
		css.append( ".G-UNDERLINE { text-decoration: underline !important; }" );
		// The file goes to the JVM temp directory, not into the project.
		Path sourcePath = Paths.get( System.getProperty( "java.io.tmpdir" ), "cells.css" );
		try {
			// TRUNCATE_EXISTING empties an existing file first, so no old bytes (e.g. of the longer
			// rules of CSSStyleClassGenerator, which writes the same file) remain past the new end.
			Files.write( sourcePath, css.toString().getBytes(), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING );
			LOGGER.info( "file creato correttamente." );
		} catch( IOException e ) {
			e.printStackTrace();
		}

		// Exits even after a failed write, always with status 0.
		System.exit( 0 );
	}

}
