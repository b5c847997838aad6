package com.telbetix.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormatSymbols;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Evaluates text formulas by solving the innermost parenthesis first, then operators by priority
 * level. Numbers use the default locale's separators, and results come back as text.
 */
public class FormulaSolver
	{
	/**
	 * Marker that replaces the whole result as soon as it appears anywhere in an expression.
	 */
	public static final String POSITIVE_INFINITY="POS#INF";
	 /**
	  * Stands for a binary minus, so a leading '-' can stay part of a negative number.
	  */
	 public static final char BINARY_MINUS_REPLACER='~';
private static String replaceString(String expr,String expr1,String expr2) {
	 return expr.replace(expr1, expr2);
 }

 /**
  * Replaces only the first match, with both pattern and replacement taken literally, so operand
  * text holding regex characters or '$' is not interpreted.
  */
 private static String replaceOnce(String expr,String expr1,String expr2) {
	 return expr.replaceFirst(Pattern.quote(expr1), Matcher.quoteReplacement(expr2));
 }

 private static String replace(String expr,String expr1,String expr2) {
	 return expr.replace(expr1, expr2);
 }
 /**
  * A null text counts as not containing anything.
  */
 private static boolean contains(String expr,String expr1) {
	 if(expr==null)
		 return false;
	 return expr.indexOf(expr1)>=0;
 }
 /* QUESTA E' LA FUNZIONE CHE DEVE ESSERE CHIAMATA!!! Tutte le altre sono interne. */
public String solveComplexExpression(String ex)
	{
	String expr=ex;
	//sostituisco tutti gli a capo e accapo con "" per toglire la possibilit‡ che mi squilibrino le parentesi.
	expr = replaceString(expr, "/n/r", "");

	// The outer pair guarantees at least one parenthesis, so the solving loop runs at least once
	// even on a plain "2+2".
	expr = "(" + expr + ")"; // Inserisco sempre una coppia di parentesi di chiusura che non fa male...

	// La funzione mi restituisce l'espressione senza parentesi: es. (((((2+2)))))= 4
	String BasicExpr;
	String BasicExprResult;

	// A binary '-' becomes '~' here, before any parenthesis is extracted. Changing this order
	// would let getOperand1/2 cut negative numbers apart.
	String vExpr = normalizeExpression(expr); // Faccio una normalizzazione dell'espressione. Funzione necessaria per quando
	// l'utente mette operatori

	if ((vExpr != null) && (vExpr.indexOf(FormulaSolver.POSITIVE_INFINITY) < 0))
		{
		// Estraggo la sotto espressione partendo dal pi˘ interno andando verso l'esterno
		int i = 0;
		do
			{
			i++; // Questo per controllare che anche se c'Ë qualcosa che si autoreferenzia -> Loop infinito non ..

			// Upper bound on rounds, so an expression whose replacement never removes its
			// parenthesis cannot spin forever. The partial text is then returned.
			if (i >= 10000)
				{
				break;
				}

			BasicExpr = extractParenthesis(vExpr, 1); //la funzione estraiParentesi, estrae il contenuto della parentesi pi˘ interna

			BasicExprResult = solveBasicExpression(BasicExpr);
			// Every identical "(sub)" occurrence is replaced at once. For example, "((1+1)*(1+1))"
			// becomes "(2*2)" in one round.
			vExpr = replaceString(vExpr, "(" + BasicExpr + ")", BasicExprResult);
			}
			while (vExpr.contains("("));
		}
	else if ((vExpr != null) && (vExpr.indexOf(FormulaSolver.POSITIVE_INFINITY) > -1))
	{
	// Any infinity inside makes the whole expression infinite.
	vExpr = POSITIVE_INFINITY;
	}

	return vExpr;
	}

private static String solveBasicExpression( String ex)
	{
	String expr=ex;
	char        Op;               // Operatore da utilizzare nel singolo pezzetto
	int         OpPos;
	String      Op1;
	String      Op2;
	String      OpS;

	// Operands quoted with the &apos; entity are taken three at a time: left operand, operator,
	// right operand.
	if (expr.indexOf("&apos;") >= 0) // Se c'Ë una stringa anzich√© estrarre gli operatori un carattere alla volta li esetraggo
		{
		String Temp= expr;
		int j = Temp.indexOf("&apos;");

		while (j >= 0)
			{
			Op1 = extractStringBetween(Temp,"&apos;", "&apos;");
			Temp = replaceOnce(Temp,"&apos;" + Op1, ""); // Svuoto la stringa precedente

			// Estraggo l'operatore e lo normalizzo
			String OpT = extractStringBetween(Temp,"&apos;", "&apos;");
			Temp = replaceOnce(Temp,"&apos;" + OpT, ""); // Svuoto l' operatore

			Op2 = extractStringBetween(Temp,"&apos;", "&apos;");
			Temp = replaceOnce(Temp,"&apos;" + Op2 + "&apos;", "");

			OpS = normalizeOperator(OpT);
			OpS = OpS.trim();
			// Only the first character of the normalized operator is used, so " AND " must already
			// have become "&".
			Op = OpS.charAt(0);

			expr = replaceOnce(expr,"&apos;" + Op1 + "&apos;" + OpT + "&apos;" + Op2 + "&apos;", Op1 + Op + Op2);

			// '!' always goes to the numeric path, where only the right operand matters.
			if (((Op1.length() > 0) && (Op2.length() > 0) && isNumeric(Op1) && isNumeric(Op2)) || (Op == '!')) // Applico il metodo sempre sul numerico perche' anche la solve numerica controlla internamente gli operatori disponibili.
				{
				expr = solveNumericOperation(expr, Op1, Op, Op2);
				}
			else
				{
				expr = solveStringOperation(expr, Op1, Op, Op2);
				}

			j = Temp.indexOf("&apos;");
			}

		}
	else if (POSITIVE_INFINITY.equalsIgnoreCase(expr)) {

	} else
		{
		expr = normalizeOperator(expr);
		int j = 1;

		do // Scorro il ciclo e ricerco gli operatori della priorit‡ indicata evitando di andare a ricercare negli a capo.
			{
			OpS = getOperators(j);
			int Counter = 0;

			// Each operator found restarts the scan from 0, because the replacement changes the
			// length and positions of the text.
			for (int k = 0; k <= expr.length() - 1; k++)
				{
				// Solo il primo segno di - deve essere attivo.
				if (k == 1)
					{
					Counter = (expr.charAt(0) == '\'') ? 1 : 0;
					}

				// Conto gli apici
				if (expr.charAt(k) == '\'')
					{
					Counter++;
					}
				//cerco un segno tra gli operatori.
				if ((OpS.indexOf(expr.charAt(k)) >= 0) &&  ((Counter % 2) == 0))
					{
					OpPos = k;
					Op = expr.charAt(k);
					Op1=getOperand1(expr, OpPos);
					Op2=getOperand2(expr, OpPos);

					// Chiamo la giusta procedura a seconda che si in una Operazione Numerica o su stringhe.
					// L'operatore ! che Ë unario lo richiamo in Numerico tanto lÏ faccio i controlli se
					// l'operatore pu√≤ essere trattato in numerico.
					if (((Op1.length() > 0) && (Op2.length() > 0) && isNumeric(Op1) && isNumeric(Op2)) || (Op == '!'))
						{
						expr = solveNumericOperation(expr, Op1, Op, Op2);
						}
					else
						{
						expr = solveStringOperation(expr, Op1, Op, Op2);
						}

					k = 0; // Resetto il ciclo per non perdere la sequenza degli operatori.
					}

				if (POSITIVE_INFINITY.equalsIgnoreCase(expr)) {
					return expr;
				}
				if (expr.indexOf(FormulaSolver.POSITIVE_INFINITY) > -1)
				{
				return FormulaSolver.POSITIVE_INFINITY;
				}

				}

			j++;
			}
		while (j <= 4); // Questa parte di codice ha un ordine di priorit√† degli operatori. Partire da 1 e non da 0 << Attenzione! Questa espressione estrae anche i numeri negativi e li tratta come operatori::>
		}

	return expr;
	}

/**
 * Drops all &apos markers when text other than spaces or '(' comes before the first one, then
 * marks binary minus signs.
 */
private static String normalizeExpression(String ex)
	{
	String expr=ex;
	boolean     EnableSub = false;

	int         i;

	// Se prima del primo &apos c'Ë un carattere diverso da spazio o parentesi tolgo tutti gli &apos.
	int FirstPos = expr.indexOf("&apos");

	if (FirstPos >= 0)
		{
		for (i = 0; i <= FirstPos - 1; i++)
			{
			if ((expr.charAt(i) != ' ') && (expr.charAt(i) != '('))
				{
				EnableSub = true;
				}

			}

		}

	if (EnableSub)
		{
		expr = replaceString(expr, "&apos", ""); // Tolgo tutti gli &apos xche' in fondo non servono
		}

	char[] temp = expr.toCharArray();
	// Se il numero negativo Ë il primo termine dell'espressione o appartiene al init non lo
	//consideriamo come operatore binario.

	for (i = 0; i <= expr.length() - 1; i++)
		{
		// A '-' counts as binary only after index 1 and when the previous character is not a
		// separator, parenthesis or operator. In "(5-3)" the '-' at index 2 becomes '~'. In "(-3)"
		// and "(2*-3)" it stays a sign.
		if ((temp[i] == '-') && (i > 1) && (" ;(+~*/^%&|=#<>!".indexOf(temp[i - 1]) < 0))
			{
			temp[i] = BINARY_MINUS_REPLACER;
			}

		}

	return new String(temp);
	}

/**
 * Returns the content of the innermost parenthesis by recursing on the first top-level group. Type
 * 1 uses (), type 2 uses [] and type 3 uses {}. Text with no group is returned unchanged.
 */
private String extractParenthesis(String expr,int Parenthesis)
	{

	int         i;
	int         SIdx = 0;               // Indice in cui inizia la parentesi
	int         CPar = 0;             // Conta le parentesi
	boolean     IsString=false;             // Indica se sono all'interno di una stringa
	String      Result;
	char        StartP;
	char        EndP;

	StartP = '(';
	EndP = ')';

	Result = "";

	if (Parenthesis == 1)
		{
		StartP = '(';
		EndP = ')';
		}
	else if (Parenthesis == 2)
		{
		StartP = '[';
		EndP = ']';
		}
	else if (Parenthesis == 3)
		{
		StartP = '{';
		EndP = '}';
		}

	for (i = 0; i <= expr.length() - 1; i++)
		{
// Controlla le parentesi ma se Ë contenuta una stringa anzich√© contare le parentesi esce..
		if ((expr.charAt(i) == '&') && expr.startsWith("&apos;", i))
			IsString=  ! IsString;
		if (expr.charAt(i) == StartP)
			{
			if (! IsString)          // Controlla le parentesi ma se Ë contenuta una stringa anzich√© contare le parentesi esce..
				{
				CPar++;

				// Only the opening that raises the depth to 1 marks the start, so nested openings
				// are skipped until the matching close.
				if (CPar == 1)
					{
					SIdx = i;
					}

				}

			}

		if ((expr.charAt(i) == EndP))
			{
			if (! IsString)          // Controlla le parentesi ma se Ë contenuta una stringa anzich√© contare le parentesi esce..
				{
				CPar--;

				if (CPar == 0)
					{
					Result = expr.substring(SIdx + 1, i);
					break;
					}

				}

			}

		}

	// Chiamata ricorsiva per svuotare il contenuto di Result dalle parentesi.
	if (Result != "")
		{
		Result = extractParenthesis(Result, Parenthesis);
		}
	else
		{
		Result = expr;
		}

	return Result;
	}

private static String extractStringBetween(String Stringa,String Init,String Fin)
	{
	int i;
	int f;
	String  Temp;
	String  StrO;

	StrO = "";
	i = Stringa.indexOf(Init);

	if (i >= 0)
		{
		Temp = Stringa;
		Temp = Temp.substring(i);
		Temp = Temp.substring(Init.length() - 1);

		f = Temp.indexOf(Fin);

		if (f >= 0)
			{
			StrO = Temp.substring(1, f);
			}

		}

	return StrO;
	}

private static String normalizeOperator(String ex)
	{
	String      expr=ex;


	// Word operators are matched only with a space on both sides. "xANDy" is left as it is.
	expr = replaceString(expr, " AND ", "&");
	expr = replaceString(expr, " OR ", "|");
	expr = replaceString(expr, " NOT ", "!");
	expr = replaceString(expr, " EQ ", "=");
	expr = replaceString(expr, " GT ", ">");
	expr = replaceString(expr, " LT ", "<");
	expr = replaceString(expr, " NE ", "#");
	// LE and GE become the single letters L and G, which the solvers treat as operators. A bare L
	// or G in operand text is therefore also taken as an operator.
	expr = replaceString(expr, " LE ", "L");
	expr = replaceString(expr, " GE ", "G");

	return expr;
	}

private static String getOperators(int Idx)
	{
	String      Result;

	Result = "";

	// Controllare sempre l'ordine perche se per esempio il ! Ë aggiunto dopo altri operatori si produce
	//un errore.
	if ((Idx == 0) || (Idx == 1))
		{
		Result = Result + '!';
		}

	if ((Idx == 0) || (Idx == 2))
		{
		Result = Result + "^*/%&";
		}

	if ((Idx == 0) || (Idx == 3))
		{
		Result = Result + "|" + BINARY_MINUS_REPLACER + "+";
		}

	if ((Idx == 0) || (Idx == 4))
		{
		Result = Result + "=#>G<L";
		}

	return Result;
	}

/** **** Gestione Operatori principali **** */
// Nella funzione NumericOperation identifico l'operatore e richiamo di conseguenza l'operatore corrispondente
private static boolean isNumeric(String Valore)
	{
	try
		{

		// statement that could throw exception
		stringToBigDecimal(Valore);
		return true;
		}
	catch (NumberFormatException e)
		{
		e.printStackTrace();
		}

	return false;
	}

/**
 * Applies one operator to two operands and replaces the text "Op1 Op Op2" in expr with the result.
 * Comparisons and '!' yield 1 for true and 0 for false. A NumberFormatException turns the result
 * into POSITIVE_INFINITY.
 */
private static String solveNumericOperation(String expr,String Op1, char Op,String Op2)
	{

	// Definisco le variabili di appoggio che mi servono per le varie operazioni.
	BigDecimal nOp2;
	BigDecimal nOp1;
	BigInteger nIOp1;
	BigInteger nIOp2;
	BigInteger nIRis;
	BigDecimal nRis;
	String      vNewVal;
	BigDecimal vZero=BigDecimal.valueOf(0);

	// Converto i due operandi in variabili di tipo BigDecimal.
	nOp1 = (Op1 == "")?vZero:stringToBigDecimal(Op1);
	nOp2 = (Op2 == "")?vZero:stringToBigDecimal(Op2);

	nIOp1 = null;
	nIOp2 = null;
	nIRis = null;
	nRis=vZero;
	vNewVal = bigDecimalToString(nRis);

	try
		{
		switch (Op)
			{
		case '+': //Somma
			nRis = nOp1.add(nOp2);
			break;

		case BINARY_MINUS_REPLACER: //Sottrazione
			nRis = nOp1.subtract(nOp2);
			break;

		case '*': //Moltiplicazione
			nRis = nOp1.multiply(nOp2);
			break;

		case '%': //Modulo(resto divisione)
			nRis = (nOp2.signum() != 0) ? nOp1.divideAndRemainder(nOp2)[1] : new BigDecimal(Double.POSITIVE_INFINITY);
			break;

		case '^': //Esponenziale
			// The exponent is truncated to an int. 2^2.9 gives 4. A negative exponent divides 1 by
			// the power as '/' divides, so 2^-3 gives 0.125 and 0^-1 infinity.
			nRis = nOp2.intValue() >= 0 ? nOp1.pow(nOp2.intValue())
					: nOp1.signum() != 0 ? BigDecimal.ONE.divide(nOp1.pow(-nOp2.intValue()), 10, RoundingMode.HALF_DOWN)
					: new BigDecimal(Double.POSITIVE_INFINITY);
			break;

		case '/': //Divisione
			if (nOp2.doubleValue() != 0)
				{
				// Ten decimals, rounding halves down. 1/3 gives 0.3333333333 and 2/3 gives
				// 0.6666666667.
				nRis = nOp1.divide(nOp2, 10, RoundingMode.HALF_DOWN);
				}
			else if (nOp1.doubleValue() != 0)
				{
				nRis = new BigDecimal(Double.POSITIVE_INFINITY);
				}
			else
				{
				// 0/0 yields 0. Any other number divided by zero yields infinity.
				nRis = vZero;  // E' la volta che non so dividere zero per zero;
				}
			break;

		case '&': //Operazione and
			if (Op1 == "")
				{
				nIOp1 = new BigInteger("0");
				}
			else
				{
				String	Temp = Op1;
				// & and | work on integers. A comma is first turned into a dot and dots are then
				// dropped, so "1,5" becomes 15.
				Temp = replaceString(Temp, ",", ".");

				nIOp1 = stringToBigInteger(Temp);
				}

			if (Op2 == "")
				{
				nIOp2 = new BigInteger("0");
				}
			else
				{
				String	Temp = Op2;
				Temp = replaceString(Temp, ",", ".");

				nIOp2 = stringToBigInteger(Temp);
				}

			nIRis = nIOp1.and(nIOp2);
			nRis = new BigDecimal(nIRis);
			break;

		case '|': //Operazione Or
			if (Op1 == "")
				{
				nIOp1 = new BigInteger("0");
				}
			else
				{
				String	Temp = Op1;
				Temp = replaceString(Temp, ",", ".");

				nIOp1 = stringToBigInteger(Temp);
				}

			if (Op2 == "")
				{
				nIOp2 = new BigInteger("0");
				}
			else
				{
				String	Temp = Op2;
				Temp = replaceString(Temp, ",", ".");

				nIOp2 = stringToBigInteger(Temp);
				}

			nIRis = nIOp1.or(nIOp2);
			nRis = new BigDecimal(nIRis);
			break;
	/*Seguono le funzioni di Confronto (=, <, >, L, G, #).
	   Come risultato viene restituito 0 se falso 1 se vero. Quindi simile ad una Qfrange */

		case '>': //Maggiore

			if (nOp1.compareTo(nOp2) > 0)
				{
				nRis = new BigDecimal(1);
				}
			else
				{
				nRis = vZero;
				}
			break;

		case 'L': //Minore o uguale

			if (nOp1.compareTo(nOp2) <= 0)
				{
				nRis = new BigDecimal(1);
				}
			else
				{
				nRis = vZero;
				}
			break;

		case '=': //Uguale

			if (nOp1.compareTo(nOp2) == 0)
				{
				nRis = new BigDecimal(1);
				}
			else
				{
				nRis = vZero;
				}
			break;

		case '<': //Minore

			if (nOp1.compareTo(nOp2)  < 0)
				{
				nRis = new BigDecimal(1);
				}
			else
				{
				nRis = vZero;
				}
			break;

		case 'G': //Maggiore o uguale

			if (nOp1.compareTo(nOp2) >= 0)
				{
				nRis = new BigDecimal(1);
				}
			else
				{
				nRis = vZero;
				}
			break;

		case '#': //Diverso
			if (nOp1.compareTo(nOp2) != 0)
				{
				nRis = new BigDecimal(1);
				}
			else
				{
				nRis = vZero;
				}
			break;

		case '!': //NOT
			// Se sono in questa operazione allora Op2 √® l'operando su cui devo operare e l'operatore Ë !.
			// Se l'operando Ë zero la Ris √® 1 altrimenti Ë zero.
			if (nOp2.doubleValue() == 0)   //Rispetta la negazione
				{
				nRis = new BigDecimal(1);
				}
			else
				{
				nRis = vZero;
				}

			break;
		default:
			nRis = vZero;
		}										//switch

		vNewVal = bigDecimalToString(nRis);
		}
	catch (NumberFormatException ex)       // handle your exception
		{
		ex.printStackTrace();
		vNewVal = POSITIVE_INFINITY;
		}

	return replaceString(expr, Op1 + Op + Op2, vNewVal);
	}

/**
 * Text version of the operators. '+' concatenates and the result is quoted. '~' removes every
 * occurrence of the right operand from the left one. Comparisons are lexicographic and give "1" or
 * "0". Any other operator gives "".
 */
private static String solveStringOperation(String expr,String Op1,char Op,String Op2)
	{
	String sOp1 = Op1;
	String sOp2 = Op2;
	String Ris="";

	// I valori null sono valori rappresentati con *blank
	if ("*BLANK".equals(sOp1))
		{
		sOp1 = "";
		}

	if ("*BLANK".equals(sOp2))
		{
		sOp2 = "";
		}

	if ((Op1.length() > 1) && (Op1.charAt(0) == '\''))
		{
		sOp1 = Op1.substring(1, Op1.length() - 1);
		}

	if ((Op2.length() > 1) && (Op2.charAt(0) == '\''))
		{
		sOp2 = Op2.substring(1, Op2.length() - 1);
		}

	switch (Op)
		{
	case '+':
			Ris = sOp1 + sOp2;
			break;

	case BINARY_MINUS_REPLACER:
			if (sOp2 != "")
				{
				// The removal works on the raw operands, quotes included, not on the unquoted
				// copies.
				Ris = replaceString(Op1, Op2, "");
				}
			else
				{
				Ris = Op1;
				}

			break;
	/* Seguono le funzioni di Confronto (=, <, >, L, G, #).
	   Come risultato viene restituito 0 se falso 1 se vero. Quindi simile ad una Qfrange */
		case '>':
			if (sOp1.compareTo(sOp2) > 0)
				{
				Ris="1";
				}
			else
				{
				Ris="0";
				}
			break;

		case 'L':
			if (sOp2.compareTo(sOp1) >= 0)
				{
				Ris="1";
				}
			else
				{
				Ris="0";
				}
			break;

		case '=':
			if (sOp1.equals(sOp2))
				{
				Ris="1";
				}
			else
				{
				Ris="0";
				}
			break;

		case '<':
			if (sOp2.compareTo(sOp1) > 0)
				{
				Ris="1";
				}
			else
				{
				Ris="0";
				}
			break;

		case 'G':
			if (sOp1.compareTo(sOp2) >= 0)
				{
				Ris="1";
				}
			else
				{
				Ris="0";
				}
			break;

		case '#':
			if (!sOp1.equals(sOp2))
				{
				Ris="1";
				}
			else
				{
				Ris="0";
				}
			break;

		default:
			Ris="";
		}

	if (Op == '+')
		{
		Ris = '\'' + Ris + '\'';
		}

	return replaceString(expr, Op1 + Op + Op2, Ris);
	}

/**
 * Collects characters to the left of the operator until an operator outside quotes. '!' has no
 * left operand and returns "".
 */
private static String getOperand1(String expr, int OpPos)
	{
	String      Result;
	int         c;

	c=0;
	Result = "";

	if (expr.charAt(OpPos) != '!') // Non faccio nessuna operazione se l'operatore √® l'unico ammesso a usare una variabile.
		{
		for (int j=OpPos-1; j >= 0; j--)
			{
			if (expr.charAt(j) == '\'')
				{
				c++;
				}

			//Tutte le volte che scandico i caratteri controllo se incontro apici, codice 39
			if (((c % 2) == 0) && isOperator(expr.charAt(j))) // Se sono pari e tutti gli apici
				{
				return Result;
				}

			Result = expr.charAt(j) + Result;
			}

		}

	return Result;
	}

private static boolean isOperator(char Ch)
	{
	String      Temp;
	Temp = getOperators(0);
	 String Ch2=""+Ch;
	return contains( Temp,Ch2);
	}

/**
 * Mirror of getOperand1, scanning to the right until an operator outside quotes or the end of the
 * text.
 */
private static String getOperand2(String expr, int OpPos)
	{
	String      Result;
	int         c;                    // Conta i singoli apici


	c=0;
	Result = "";

	if (expr.charAt(OpPos) != '!') // Non faccio nessuna operazione se l'operatore √® l'unico ammesso a usare una variabile.
		{
		for (int j=OpPos+1; j < expr.length();j++)
			{
			if (expr.charAt(j) == '\'')
				{
				c++;
				}

			//Tutte le volte che scandico i caratteri controllo se incontro apici, codice 39
			if (((c % 2) == 0) && isOperator(expr.charAt(j))) // Se sono pari e tutti gli apici
				{
				return Result;
				}
			Result = Result + expr.charAt(j);

			}

		}

	return Result;
	}

// Converte la stringa letta in un valore float
private static float stringToFloat(String v)
	{
	String valore=v;
	// recupero le impostazioni locali al client

	DecimalFormatSymbols x = new DecimalFormatSymbols();

	// cancello separatore di gruppo

	valore = replaceString(valore, ".", "");

	// switch decimal separator
	valore = valore.replace(x.getDecimalSeparator(), '.');

	// converto in formato float
	return Float.parseFloat(valore);
	}

// Formato stringa di ingresso <0,000,000,000,000,000,00+ oppure 0,000,000,000,000,000,00>
private static BigDecimal stringToBigDecimal(String v)
	{
	String valore = v;

	// recupero le impostazioni locali al client
	DecimalFormatSymbols x = new DecimalFormatSymbols();

	// cancello separatore di gruppo
	valore = replace(valore, x.getGroupingSeparator() + "", "");

	// switch decimal separator
	valore = replace(valore, x.getDecimalSeparator() + "", ".");

	// converto in formato BigDecimal
	return new BigDecimal(valore);
	}

private static String bigDecimalToString(BigDecimal Valore)
	{
	String      Temp;

	if (Valore == null)
		{
		return "0";
		}

	// Values beyond float range are reported as infinity.
	if (Valore.floatValue() == Float.POSITIVE_INFINITY)
		{
		return POSITIVE_INFINITY;
		}

	Temp = Valore.toPlainString();
	// recupero le impostazioni locali al client
	DecimalFormatSymbols x = new DecimalFormatSymbols();
	// swatch dei separatori

	Temp = Temp.replace('.', x.getDecimalSeparator());
	return Temp;
	}

private static BigInteger stringToBigInteger(String v)
	{
	String valore=v;
	// recupero le impostazioni locali al client
	DecimalFormatSymbols x = new DecimalFormatSymbols();

	// cancello separatore di gruppo
	valore = replaceString(valore, ".", "");

	// switch decimal separator
	valore = valore.replace(x.getDecimalSeparator(), '.');

	return new BigInteger(valore);
	}
	}
