package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataParams;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerWriteInteger;
import com.telvozo.data.loader.SerializerWriteParams;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryDataSingle;
import com.telvozo.pos.ticket.ItemLine;
import com.telvozo.pos.ticket.LineKitchen;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketKitchen;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.NumericUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DataLogicDK extends BeanFactoryDataSingle {

    /**
     * La connexion.
     */
    protected Session s;
    protected PreparedStatement pstmt;
    FilerUtils m_FilerUtils = FilerUtils.getInstance();

    private DataLogicSales m_dlSales = null;
    
    //Requetes
    private String requestTicketKitchen;
    private String requestLineKitchen;

    /**
     * Constructeur par défaut de DataLogicDK: utilise l'url de la base de
     * données définie dans les paramètres de l'application.
     *
     * @throws SQLException
     */
    public DataLogicDK() throws SQLException {
        initializer();
        m_dlSales = new DataLogicSales();
    }

    /**
     * Constructeur utilisant les paramètres de connexion passés en paramètre.
     *
     * @param db_url L'url de la base de données.
     * @param db_user le nom d'utilisateur.
     * @param db_password le mot de pass.
     * @throws SQLException
     */
    public DataLogicDK(String db_url, String db_user, String db_password) throws SQLException {
        initConnection(db_url, db_user, db_password);
    }

    /**
     * Point d'initialisation de la connexion à la base de données (sans effet).
     *
     * @param db_url L'url de la base de données.
     * @param db_user le nom d'utilisateur.
     * @param db_password le mot de pass.
     * @throws SQLException
     */
    private void initConnection(String db_url, String db_user, String db_password) throws SQLException {
    }

    private void initializer() throws SQLException {
        String db_url = AppLocal.db_url;
        initConnection(db_url, "APP", "<db-password>");
    }

    @Override
    public void init(Session s) {
        this.s = s;
        if (m_dlSales != null) {
            m_dlSales.init(s);
            requestLineKitchen = "SELECT ID, TICKET, PRODUCT, UNITS, NOTE, SIZE_PRODUCT, FINISHED, SUPPLEMENTS, INGREDIENTS, " + 
                                 AppLocal.SQLFunction + "(ID_LINE, -1) as ID_LINE, STATUS , PAID, NUMLINE, LINES_SIZE, AFTER_SEPARATOR, "
                                + "PLACE_SERVED, TIME_SERVED, " + AppLocal.SQLFunction + "(NUMERO_LINE, 0) as NUMERO_LINE, "
                                + " LABEL, INGREDIENTS_INCLUS, FINISHED_DATE, PRINT_WARNING, PRINTER_KITCHEN ";
            
            requestTicketKitchen = "SELECT ID, TOTAL, TYPE_ORDER, CREATED, CAISSE, NUM_ORDER, NUM_TABLE, BIPPER, COUVERTS, FINISHED, DATE_ORDER, STATUS, ID_TICKET "; 
        }
    }

    /**
     * Retrouver le ticket par le ticket source
     *
     * @param ticket Le ticket source
     * @return le ticket KITCHEN
     */
    private TicketKitchen getTicketByIdSource(TicketInfo ticket) throws BasicException {
        List<TicketKitchen> tickets = new PreparedSentence(
                s,
                requestTicketKitchen + "FROM TICKETS_KITCHEN  WHERE ID_TICKET = ?", SerializerWriteString.INSTANCE,
                TicketKitchen.getSerializerRead()).list(ticket.getId());

        for (TicketKitchen ticketSource : tickets) {
            if (ticketSource.getCaisse() != null && ticketSource.getCaisse().equals(ticket.getCaisse())) {
                return ticketSource;
            }
        }
        return (tickets.size() > 0 ? tickets.get(0) : null);
    }

    /**
     * Modifier le ticket.
     *
     * @param ticket le ticket.
     * @throws SQLException si la requête échoue.
     * @throws com.telvozo.basic.BasicException Si une exception s'est produit.
     */
    public void updateOrderKitchen(TicketInfo ticket) throws SQLException, BasicException {

        TicketKitchen oldTicket = getTicketByIdSource(ticket);
        if (oldTicket != null) {

            int idTicket = oldTicket.getId();

            List<LineKitchen> oldLines = loadLines(idTicket);

            for (LineKitchen oldLine : oldLines) {
                boolean found = false;
                for (TicketLineInfo line : ticket.getLines()) {
                    if (oldLine.getId_line_source() == line.getID()) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    this.changeStatusLine(oldLine.getId(), "Annulé");
                }
            }

            oldTicket.setType_order(ticket.getType());
            oldTicket.setBipper(ticket.getBipper());
            oldTicket.setNum_table(ticket.getNumTable());
            oldTicket.setCouverts(ticket.getCouverts());
            
            this.updateTicketKitchen(oldTicket);
            
            String afterSeparator = "Not Separated";

            for (TicketLineInfo line : ticket.getLines()) {
                if (line.isNext() == false) {
                    if (line.getTime_served().equals("later")) {
                        afterSeparator = "Emporter plus tard";
                    } else {
                        afterSeparator = "Not Separated";
                    }

                    LineKitchen oldLine = this.getLineBySource(line.getID(), oldTicket.getId());

                    if (oldLine == null) {
                        for (int i = 0; i < line.getMultiply(); i++) {
                            addLineKitchen(line, idTicket, true, ticket.getNumberLine2(), afterSeparator, 0);
                        }
                    } else {

                        List<LineKitchen> sourceLines = new ArrayList<>();
                        for (LineKitchen sourceLine : this.getLinesBySource(line.getID(), oldTicket.getId())) {
                            if (!"Annulé".equals(sourceLine.getStatus())) {
                                sourceLines.add(sourceLine);
                            }
                        }
                        double unit = line.getMultiply() - sourceLines.size();
                        updateLineKitchen(line, idTicket);
                        if (unit > 0) {
                            for (int i=0; i < unit; i++) {
                                addLineKitchen(line, idTicket, true, ticket.getNumberLine2(), afterSeparator, 0);
                            }
                        } else if (unit < 0) {
                            for (int i = 0; i < -unit; i++) {
                                this.changeStatusLine(sourceLines.get(sourceLines.size() - 1 - i).getId(), "Annulé");
                            }
                        }
                    }
                }
            }
            List<LineKitchen> lines = this.loadLinesSort(oldTicket.getId());

            int size = lines.size();
            int numero_line = 1;

            for (LineKitchen line : lines) {
                this.updateInfoLabel(numero_line, line, size);
                numero_line++;
            }
        }

    }

    /**
     * Ajouter le ticket.
     *
     * @param ticket le ticket.
     * @throws SQLException si la requête échoue.
     * @throws com.telvozo.basic.BasicException Si une exceptions s'est produit.
     */
    public void addOrderKitchen(TicketInfo ticket) throws SQLException, BasicException {
        TicketKitchen dest = getTicketByIdSource(ticket);

        if (dest == null) {
            // ajouter le ticket.
            int idTicket = this.addOrder(ticket);

            String afterSeparator = "Not Separated";
            int numero_line = 1;

            for (TicketLineInfo line : ticket.getLines()) {
                if (line.isNext() == false) {

                    if (line.getTime_served().equals("later")) {
                        afterSeparator = "Emporter plus tard";
                    } else {
                        afterSeparator = "Not Separated";
                    }

                    for (int i = 0; i < line.getMultiply(); i++) {
                        addLineKitchen(line, idTicket, false, ticket.getNumberLine2(), afterSeparator, numero_line);
                        numero_line++;
                    }
                }
            }

            List<LineKitchen> lines = this.loadLines(idTicket);

            int size = lines.size();

            for (LineKitchen lineKitchen : lines) {
                this.updateSizeLine(lineKitchen, size);
            }
        }
    }

    /**
     * Ajouter la commande à la base des données KITCHEN
     *
     * @param ticket le ticket source
     * @return l'identifiant généré, ou -1
     * @throws SQLException
     */
    private int addOrder(TicketInfo ticket) throws SQLException {
        String SQL = "INSERT INTO TICKETS_KITCHEN (TOTAL, TYPE_ORDER, CAISSE, NUM_ORDER, NUM_TABLE, BIPPER, COUVERTS, DATE_ORDER, STATUS, ID_TICKET) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        pstmt.setDouble(1, NumericUtils.round(ticket.getTotal()));
        pstmt.setString(2, ticket.getType());
        pstmt.setString(3, ticket.getCaisse());
        pstmt.setInt(4, ticket.getNumero_order());
        pstmt.setInt(5, ticket.getNumTable());
        pstmt.setInt(6, ticket.getBipper());
        pstmt.setInt(7, ticket.getCouverts());
        pstmt.setTimestamp(8, new Timestamp(ticket.getDate().getTime()));
        pstmt.setString(9, "pending");
        pstmt.setString(10, ticket.getId());

        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys();

        int idResult = -1;

        if (rs.next()) {
            int last_inserted_id = rs.getInt(1);
            idResult = last_inserted_id;
        }

        rs.close();
        pstmt.close();

        return idResult;
    }

    /**
     * Ajouter la ligne de la commande à la base des données KITCHEN
     *
     * @param line la ligne source
     * @param idTicket l'identifiant du ticket KITCHEN
     * @param updated si vrai, la ligne est marquée comme modifiée
     * @param size le nombre de lignes
     * @param afterSepartor le séparateur
     * @param numero_line le numero de la ligne, 0 pour ne pas le définir
     * @throws BasicException
     * @throws SQLException
     */
    private void addLineKitchen(TicketLineInfo line, int idTicket, boolean updated, int size, String afterSepartor, int numero_line) throws BasicException, SQLException {
        String SQL = "INSERT INTO LINES_KITCHEN (TICKET, PRODUCT, UNITS, NOTE, SIZE_PRODUCT, SUPPLEMENTS, "
                + "INGREDIENTS, ID_LINE, PAID, NUMLINE, LINES_SIZE, AFTER_SEPARATOR, PLACE_SERVED, TIME_SERVED, LABEL, INGREDIENTS_INCLUS, PRINTER_KITCHEN) VALUES "
                + "(?, ?, ?, ?, ?, ?, ?, ? ,?, ?, ?, ?, ?, ?, ?, ?, ?)";

        pstmt = s.getConnection().prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
        pstmt.setInt(1, idTicket);
        pstmt.setString(2, line.getProductName());
        pstmt.setDouble(3, 1);
        pstmt.setString(4, line.getNote());
        pstmt.setString(5, line.getSizeProduct());
        pstmt.setString(6, line.getSupplement());
        pstmt.setString(7, line.getIngredients());
        pstmt.setInt(8, line.getID());
        pstmt.setBoolean(9, line.isPaid());
        pstmt.setInt(10, line.getNumLine());
        pstmt.setInt(11, size);
        pstmt.setString(12, afterSepartor);
        pstmt.setString(13, line.getPlace_served());
        pstmt.setString(14, line.getTime_served());
        pstmt.setBoolean(15, line.isLabel());
        pstmt.setString(16, line.getIngredientsInclus());
        pstmt.setString(17, line.getPrinter_kitchen());
        

        pstmt.executeUpdate();
        ResultSet rs = pstmt.getGeneratedKeys();

        int idResult = -1;

        if (rs.next()) {
            int last_inserted_id = rs.getInt(1);
            idResult = last_inserted_id;
        }

        rs.close();
        pstmt.close();

        if (numero_line != 0) {
            updateNumLine(idResult, numero_line);
        }

        if (updated) {
            changeStatusLine(idResult, "Modifié");
        }

        for (ProductTicket product : line.getListProducts()) {
            addLineItem(product, line, idResult);
        }
    }

    /**
     * Charger tous les items de la ligne d'un commande
     *
     * @param line l'identifiant de la ligne
     * @return les items liste
     * @throws BasicException
     */
    public List<ItemLine> loadItems(int line) throws BasicException {
        List<ItemLine> items = new PreparedSentence(s,
                "SELECT ID, LINE, PRODUCT, UNITS, SIZE_PRODUCT, SUPPLEMENTS, INGREDIENTS, " + AppLocal.SQLFunction + "(ID_PRODUCT, -1) as ID_PRODUCT FROM ITEMS_LINE "
                + " WHERE LINE = ? ",
                SerializerWriteInteger.INSTANCE, ItemLine.getSerializerRead()).list(line);

        return items;
    }

    /**
     * Rétrouver la ligne par la ligne source
     *
     * @param idLine L'id de la ligne source
     * @param idTicket L'id du ticket KITCHEN
     * @return la ligne trouver
     */
    private LineKitchen getLineBySource(final int idLine, final int idTicket) throws BasicException {
        LineKitchen line = (LineKitchen) new PreparedSentence(s,
                requestLineKitchen + "FROM LINES_KITCHEN  WHERE ID_LINE = ? AND TICKET = ? ",
                SerializerWriteParams.INSTANCE, LineKitchen.getSerializerRead()).find(new DataParams() {
            public void writeValues() throws BasicException {
                setInt(1, idLine);
                setInt(2, idTicket);
            }
        });

        return line;
    }
    
        private List<LineKitchen> getLinesBySource(final int idLine, final int idTicket) throws BasicException {
        List<LineKitchen> lines =  new PreparedSentence(s,
                requestLineKitchen + "FROM LINES_KITCHEN  WHERE ID_LINE = ? AND TICKET = ? ",
                SerializerWriteParams.INSTANCE, LineKitchen.getSerializerRead()).list(new DataParams() {
            public void writeValues() throws BasicException {
                setInt(1, idLine);
                setInt(2, idTicket);
            }
        });

        return lines;
    }
    
        /**
     * Rétrouver la ligne
     *
     * @param idLine L'id de la ligne
     * @return la ligne trouver
     */
    private LineKitchen getLineById(int idLine) throws BasicException {
        LineKitchen line = (LineKitchen) new PreparedSentence(s,
                requestLineKitchen + "FROM LINES_KITCHEN  WHERE ID = ? ",
                SerializerWriteInteger.INSTANCE, LineKitchen.getSerializerRead()).find(idLine);

        return line;
    }

    /**
     * Rétrouver les lignes d'un commande
     *
     * @param ticket l'id du commande
     * @return la liste des ligne à préparer
     */
    public List<LineKitchen> loadLines(int ticket) throws BasicException {
        List<LineKitchen> lines = new PreparedSentence(s,
                requestLineKitchen + "FROM LINES_KITCHEN  WHERE TICKET = ? "
                + "order by FINISHED, NUMERO_LINE ",
                SerializerWriteInteger.INSTANCE, LineKitchen.getSerializerRead()).list(ticket);
        for (LineKitchen line : lines) {
            line.setItems(loadItems(line.getId()));
        }

        return lines;
    }

    /**
     * Rétrouver les lignes d'un commande, triées par identifiant
     *
     * @param ticket l'id du commande
     * @return la liste des ligne à préparer
     */
    public List<LineKitchen> loadLinesSort(int ticket) throws BasicException {
        List<LineKitchen> lines = new PreparedSentence(s,
                requestLineKitchen + "FROM LINES_KITCHEN  WHERE TICKET = ? order by ID ",
                SerializerWriteInteger.INSTANCE, LineKitchen.getSerializerRead()).list(ticket);
        for (LineKitchen line : lines) {
            line.setItems(loadItems(line.getId()));
        }

        return lines;
    }

    /**
     * Charger tous les commands qui n'ont pas terminer à préparer
     *
     * @return la liste des commands
     */
    public List<TicketKitchen> loadTicketsKitchen() throws BasicException {
        List<TicketKitchen> tickets = new PreparedSentence(s,
                requestTicketKitchen + "FROM TICKETS_KITCHEN  WHERE FINISHED = 0 AND STATUS = 'pending' ORDER BY CREATED ",
                null, TicketKitchen.getSerializerRead()).list();

        for (TicketKitchen ticket : tickets) {
            ticket.setLines(loadLines(ticket.getId()));
        }

        return tickets;
    }

    /**
     * Marquer une ligne comme terminée
     *
     * @param id la ligne à terminer
     */
    public void finishLine(final int id) throws BasicException {
        new PreparedSentence(s, "UPDATE LINES_KITCHEN SET PRINT_WARNING = 0, FINISHED = 1, FINISHED_DATE=?  WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            public void writeValues() throws BasicException {
                setTimestamp(1, new java.util.Date());
                setInt(2, id);
            }
        });
    }

    /**
     * Marquer un ticket comme annulé
     *
     * @param id le ticket à annulé
     */
    public void cancelOrder(final int id) throws BasicException {
        new PreparedSentence(s, "UPDATE TICKETS_KITCHEN SET STATUS = 'canceled' WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            public void writeValues() throws BasicException {
                setInt(1, id);
            }
        });
    }

    /**
     * Marquer un ticket comme terminé
     *
     * @param id le ticket à terminer
     */
    public void finishOrder(final int id) throws BasicException {
        new PreparedSentence(s, "UPDATE TICKETS_KITCHEN SET FINISHED = 1, STATUS = 'finished' WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            public void writeValues() throws BasicException {
                setInt(1, id);
            }
        });
    }

    /**
     * Ajouter une ligne item
     *
     * @param product le produit
     * @param line la ligne de produit à ajouter
     * @param idLine l'identifiant de la ligne
     * @throws BasicException
     */
    private void addLineItem(ProductTicket product, TicketLineInfo line, int idLine) throws BasicException {
        new PreparedSentence(s, "INSERT INTO ITEMS_LINE"
                + "(LINE, PRODUCT, UNITS, SIZE_PRODUCT, SUPPLEMENTS, INGREDIENTS, ID_PRODUCT) VALUES"
                + "(?,?,?,?,?,?,?)", SerializerWriteParams.INSTANCE).exec(new DataParams() {
                    public void writeValues() throws BasicException {
                        setInt(1, idLine);
                        setString(2, product.getNameProduct());
                        setDouble(3, (double) product.getNumberProduct());
                        setString(4, null);
                        setString(5, line.getItemSupplement(product));
                        setString(6, line.getItemIngredients(product));
                        setInt(7, product.getId());
                    }
                });
    }

    /**
     * Modifier le ticket KITCHEN
     *
     * @param ticket le ticket argument à modifier
     * @throws BasicException
     */
    public void updateTicketKitchen(final TicketKitchen ticket) throws BasicException {
         new PreparedSentence(s, "UPDATE TICKETS_KITCHEN SET TYPE_ORDER = ?, NUM_TABLE = ?, BIPPER = ?, COUVERTS = ? WHERE ID = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {

                    public void writeValues() throws BasicException {
                        setString(1, ticket.getType_order());
                        setInt(2, ticket.getNum_table());
                        setInt(3, ticket.getBipper());
                        setInt(4, ticket.getCouverts());
                        setInt(5, ticket.getId());
                    }
                });
    }

    /**
     * Modifier la ligne KITCHEN
     *
     * @param line la ligne argument à modifier
     * @param idTicket le ticket KITCHEN de la ligne
     * @throws BasicException
     */
    public void updateLineKitchen(final TicketLineInfo line, final int idTicket) throws BasicException {
        new PreparedSentence(s, "UPDATE LINES_KITCHEN SET UNITS = ?, NOTE = ?, SUPPLEMENTS = ?, INGREDIENTS = ?, PLACE_SERVED = ?, TIME_SERVED = ?, NUMERO_LINE = ?, LABEL = ? WHERE ID_LINE = ? AND TICKET = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {

                    public void writeValues() throws BasicException {
                        setDouble(1, 1);
                        setString(2, line.getNote());
                        setString(3, line.getSupplement());
                        setString(4, line.getIngredients());
                        setString(5, line.getPlace_served());
                        setString(6, line.getTime_served());
                        setInt(7, line.getNumero_line());
                        setBoolean(8, line.isLabel());
                        setInt(9, line.getID());
                        setInt(10, idTicket);
                    }
                });
    }

    /**
     * Modifier l'item ligne KITCHEN
     *
     * @param product le product à modifier
     * @param line la ligne à modifier
     * @throws BasicException
     */
    public void updateItemsLine(final ProductTicket product, final TicketLineInfo line) throws BasicException {
        new PreparedSentence(s, "UPDATE ITEMS_LINE SET UNITS =  ?,  SUPPLEMENTS = ?, INGREDIENTS = ? WHERE ID_PRODUCT = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {

                    public void writeValues() throws BasicException {
                        setDouble(1, (double) product.getNumberProduct());
                        setString(2, line.getItemSupplement(product));
                        setString(3, line.getItemIngredients(product));
                        setInt(4, product.getId());
                    }
                });
    }
    

    /**
     * Modifier le numero de la ligne
     * 
     * @param idLine L'id de la ligne
     * @param numero_line Le numero de la ligne 
     * @throws BasicException 
     */
    private void updateNumLine(final int idLine, final int numero_line) throws BasicException {
        new PreparedSentence(s, "UPDATE LINES_KITCHEN SET NUMERO_LINE = ? WHERE ID = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {

                    public void writeValues() throws BasicException {
                        setInt(1, numero_line);
                        setInt(2, idLine);
                    }
                });
    }

    private void changeStatusLine(final int idLine, final String status) throws BasicException {
        new PreparedSentence(s, "UPDATE LINES_KITCHEN SET STATUS = ? WHERE ID = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {

                    public void writeValues() throws BasicException {
                        setString(1, status);
                        setInt(2, idLine);
                    }
                });
    }
    
    

    /**
     * Si toutes les lignes de la commande de cette ligne sont terminées,
     * marquer la commande comme terminée
     * 
     * @param idLine l'identifiant de la ligne
     * @throws BasicException 
     */
    public void preparefinishOrder(int idLine) throws BasicException {

        LineKitchen lineTicket = getLineById(idLine);

        boolean finished = true;

        List<LineKitchen> lines = loadLines(lineTicket.getTicket());

        for (LineKitchen line : lines) {
            if (line.isFinished() == false) {
                finished = false;
            }
        }

        if (finished) {
            finishOrder(lineTicket.getTicket());
        }
    }
    
     /** 
     * Charger tous les tickets KITCHEN terminés ou annulés
     * @return la liste des tickets
     */
    public List<TicketKitchen> loadTicketsKitchenHistorik() throws BasicException {
        List<TicketKitchen> tickets = new PreparedSentence(s,
                requestTicketKitchen + "FROM TICKETS_KITCHEN  WHERE FINISHED = 1 or STATUS = 'canceled' ORDER BY CREATED ",
                null, TicketKitchen.getSerializerRead()).list();

        for (TicketKitchen ticket : tickets) {
            ticket.setLines(loadLines(ticket.getId()));
        }
        return tickets;
    }

    /**
     * Charger tous les tickets KITCHEN terminés ou annulés d'un jour
     * @param myDate la date du ticket
     * @return la liste des tickets
     */
    public List<TicketKitchen> loadTicketsKitchenHistorik(Date myDate) throws BasicException {
        
        final Calendar cal = Calendar.getInstance();
        cal.setTime(myDate);
        
        List<TicketKitchen> tickets = new PreparedSentence(s,
                requestTicketKitchen + "FROM TICKETS_KITCHEN  WHERE (year(created) = ? and month(created) = ? and DAY(created) = ? ) and (FINISHED = 1 or STATUS = 'canceled') ORDER BY CREATED ",
                SerializerWriteParams.INSTANCE, TicketKitchen.getSerializerRead()).list(new DataParams() {

            public void writeValues() throws BasicException {
                setInt(1, cal.get(Calendar.YEAR));
                setInt(2, cal.get(Calendar.MONTH) + 1);
                setInt(3, cal.get(Calendar.DAY_OF_MONTH));
            }
        });

        for (TicketKitchen ticket : tickets) {
            ticket.setLines(loadLines(ticket.getId()));
        }
        return tickets;
    }
    
     /** 
     * Charger tous les tickets KITCHEN non terminés et non annulés d'un jour
     * @param myDate la date du ticket
     * @return la liste des tickets
     */
    public List<TicketKitchen> loadTicketsKitchen(Date myDate) throws BasicException {
        
        final Calendar cal = Calendar.getInstance();
        cal.setTime(myDate);
        
        List<TicketKitchen> tickets = new PreparedSentence(s,
                requestTicketKitchen + "FROM TICKETS_KITCHEN  WHERE "
                + "(year(created)=? and month(created)=? and day(created)=? ) "
                + "AND( FINISHED = 0 AND STATUS <> 'canceled' )"
                + "ORDER BY CREATED ",
                SerializerWriteParams.INSTANCE, TicketKitchen.getSerializerRead()).list(new DataParams() {

            @Override
            public void writeValues() throws BasicException {
                setInt(1, cal.get(Calendar.YEAR));
                setInt(2, cal.get(Calendar.MONTH) + 1);
                setInt(3, cal.get(Calendar.DAY_OF_MONTH));
            }

        });

        for (TicketKitchen ticket : tickets) {
            ticket.setLines(loadLines(ticket.getId()));
        }
                
        return tickets;
    }
    
    
    /**
     * Modifier le numéro et total le ligne pour l'affichage en number pour exemple => 1 / 2
     * @param numero_line le numero de la ligne
     * @param line la ligne
     * @param numberLine2 le total
     * @throws BasicException 
     */
    private void updateInfoLabel(final int numero_line, final LineKitchen line, final int numberLine2) throws BasicException {
        new PreparedSentence(s, "UPDATE LINES_KITCHEN SET NUMERO_LINE = ?, LINES_SIZE = ? WHERE ID = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {

                    public void writeValues() throws BasicException {
                        setInt(1, numero_line);
                        setInt(2, numberLine2);
                        setInt(3, line.getId());
                    }
                });
    }

    private void updateSizeLine(final LineKitchen line, final int numberLine2) throws BasicException {
        new PreparedSentence(s, "UPDATE LINES_KITCHEN SET LINES_SIZE = ? WHERE ID = ?",
                SerializerWriteParams.INSTANCE).exec(new DataParams() {

                    public void writeValues() throws BasicException {
                        setInt(1, numberLine2);
                        setInt(2, line.getId());
                    }
                });
    }

      /**     
     * Marquer une ligne comme Print Warning 
     * @param id la ligne à marquer
     */
    public void setPrintWarning(final int id) throws BasicException {
        new PreparedSentence(s, "UPDATE LINES_KITCHEN SET PRINT_WARNING = 1  WHERE ID = ?", SerializerWriteParams.INSTANCE).exec(new DataParams() {
            public void writeValues() throws BasicException {
                setInt(1, id);
            }
        });
    }
}
