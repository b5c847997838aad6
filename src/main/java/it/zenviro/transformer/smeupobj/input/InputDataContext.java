package it.zenviro.transformer.smeupobj.input;

/**
 * <p>Interfaccia finalizzata a contenere informazioni necessarie ad una struttura
 * dati (per lo più una tabella) per stabilire da quale lato della struttura vengono i dati.
 * In particolare quando una tabella riceve una modifica da Loocup, bisogna stabilire da quale lato della tabella viene generata.
 * Ove necessario, l'implementazione di questa interfaccia deve contenere informazioni utili per la generazione di parti dipendenti
 * da tabella sorgente, come ad esempio informazioni su iPagina e filtri applicati.</p>
 */
public interface InputDataContext {
    /**
     * Fornisce un identificativo della tabella sorgente della modifica.
     * @return chiave per identificare la tabella sorgente della modifica
     */
    String getKey();

    /**
     * True when the fields of the data are only the visible columns of the table.
     */
    boolean showOnlyVisibleColumns();
}
