package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicCustomers;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.ticket.AddressInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Export and import of the customers (espace client) as a CSV file, separated by ";":
 * one line per delivery address of a customer (one line without address for a customer who has none),
 * the companies first so that the customers of a company find it on import.
 * <p>
 * The import adds the customers that are not yet known (same name and phone) and, to every customer,
 * the addresses it doesn't have yet: importing the same file twice changes nothing.
 */
public class CustomerService {

    public static final String SEPARATOR = ";";
    public static final String[] HEADER = {"nom", "telephone", "telephone2", "email", "notes", "remise", "type",
        "societe_cliente", "responsable", "interlocuteur", "fonction_interlocuteur", "gamme",
        "adresse", "code_postal", "ville", "code_entree", "interphone", "batiment", "escalier", "etage",
        "appartement", "societe", "latitude", "longitude", "remarque"};

    private static final String TYPE_COMPANY = "company";
    private static final String TYPE_CUSTOMER = "customer";

    private final DataLogicCustomers dlCustomers;

    public CustomerService(DataLogicCustomers dlCustomers) {
        this.dlCustomers = dlCustomers;
    }

    /**
     * Writes the customers in a new file clients_yyyyMMdd_HHmmss.csv of the folder.
     *
     * @param directory the folder chosen
     * @return the file written
     */
    public File exportClients(File directory) throws BasicException, IOException {
        List<CustomerInfoExt> customers = dlCustomers.getAllCustomers();
        Map<Integer, String> companyNames = new HashMap<>();
        List<CustomerInfoExt> ordered = new ArrayList<>();
        for (CustomerInfoExt customer : customers) {
            if (TYPE_COMPANY.equals(customer.getType())) {
                companyNames.put(customer.getId(), customer.getName());
                ordered.add(customer);
            }
        }
        for (CustomerInfoExt customer : customers) {
            if (!TYPE_COMPANY.equals(customer.getType())) {
                ordered.add(customer);
            }
        }

        File file = new File(directory, "clients_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".csv");
        try (BufferedWriter writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            writer.write(line(HEADER));
            writer.newLine();
            for (CustomerInfoExt customer : ordered) {
                String company = customer.getCompany() == -1 ? "" : text(companyNames.get(customer.getCompany()));
                String[] person = {text(customer.getName()), text(customer.getPhone()), text(customer.getPhone2()),
                    text(customer.getEmail()), text(customer.getNotes()), String.valueOf(customer.getDiscount()),
                    text(customer.getType()), company, text(customer.getResponsible()), text(customer.getInterlocutor()),
                    text(customer.getFunction_interlocutor()), text(customer.getRange())};
                if (customer.getAddresses() == null || customer.getAddresses().isEmpty()) {
                    writer.write(line(concat(person, new String[13])));
                    writer.newLine();
                } else {
                    for (AddressInfo address : customer.getAddresses()) {
                        String[] place = {text(address.getAddress()), text(address.getZipCode()), text(address.getCity()),
                            text(address.getEntryCode()), text(address.getInterphone()), text(address.getBatiment()),
                            text(address.getEscalier()), text(address.getEtage()), text(address.getAppartement()),
                            text(address.getSociete()), String.valueOf(address.getLat()), String.valueOf(address.getLon()),
                            text(address.getRemarque())};
                        writer.write(line(concat(person, place)));
                        writer.newLine();
                    }
                }
            }
        }
        return file;
    }

    /**
     * Adds the customers and addresses of a CSV file written by exportClients.
     *
     * @param file the file
     * @return the number of customers added
     */
    public int importClients(File file) throws BasicException, IOException, SQLException {
        List<String[]> rows = read(file);
        if (rows.isEmpty()) {
            return 0;
        }
        Map<String, Integer> columns = new HashMap<>();
        String[] header = rows.get(0);
        for (int i = 0; i < header.length; i++) {
            columns.put(header[i].trim().toLowerCase(), i);
        }
        if (!columns.containsKey("nom") || !columns.containsKey("telephone")) {
            throw new IOException("Le fichier n'est pas un export de clients (colonnes nom et telephone absentes).");
        }

        // the customers known, by name and phone
        Map<String, CustomerInfoExt> known = new LinkedHashMap<>();
        Map<String, Integer> companies = new HashMap<>();
        for (CustomerInfoExt customer : dlCustomers.getAllCustomers()) {
            known.put(key(customer.getName(), customer.getPhone()), customer);
            if (TYPE_COMPANY.equals(customer.getType())) {
                companies.put(text(customer.getName()), customer.getId());
            }
        }

        int added = 0;
        for (int r = 1; r < rows.size(); r++) {
            String[] row = rows.get(r);
            String name = value(row, columns, "nom");
            if (name.isEmpty()) {
                continue;
            }
            String phone = value(row, columns, "telephone");
            CustomerInfoExt customer = known.get(key(name, phone));
            if (customer == null) {
                customer = new CustomerInfoExt();
                customer.setName(name);
                customer.setPhone(phone);
                customer.setPhone2(value(row, columns, "telephone2"));
                customer.setEmail(value(row, columns, "email"));
                customer.setNotes(value(row, columns, "notes"));
                customer.setDiscount(number(value(row, columns, "remise")));
                String type = value(row, columns, "type");
                customer.setType(type.isEmpty() ? TYPE_CUSTOMER : type);
                Integer company = companies.get(value(row, columns, "societe_cliente"));
                customer.setCompany(company == null ? -1 : company);
                customer.setResponsible(value(row, columns, "responsable"));
                customer.setInterlocutor(value(row, columns, "interlocuteur"));
                customer.setFunction_interlocutor(value(row, columns, "fonction_interlocuteur"));
                customer.setRange(value(row, columns, "gamme"));
                customer = dlCustomers.AddCustomer(customer);
                customer.setAddresses(new ArrayList<>());
                known.put(key(name, phone), customer);
                if (TYPE_COMPANY.equals(customer.getType())) {
                    companies.put(name, customer.getId());
                }
                added++;
            }

            String street = value(row, columns, "adresse");
            if (!street.isEmpty() && !hasAddress(customer, street, value(row, columns, "code_postal"), value(row, columns, "ville"))) {
                AddressInfo address = new AddressInfo();
                address.setAddress(street);
                address.setZipCode(value(row, columns, "code_postal"));
                address.setCity(value(row, columns, "ville"));
                address.setEntryCode(value(row, columns, "code_entree"));
                address.setInterphone(value(row, columns, "interphone"));
                address.setBatiment(value(row, columns, "batiment"));
                address.setEscalier(value(row, columns, "escalier"));
                address.setEtage(value(row, columns, "etage"));
                address.setAppartement(value(row, columns, "appartement"));
                address.setSociete(value(row, columns, "societe"));
                address.setLat(number(value(row, columns, "latitude")));
                address.setLon(number(value(row, columns, "longitude")));
                address.setRemarque(value(row, columns, "remarque"));
                address.setIdCustomer(customer.getId());
                customer.getAddresses().add(dlCustomers.AddAddressCustomer(address));
            }
        }
        return added;
    }

    private static boolean hasAddress(CustomerInfoExt customer, String street, String zipCode, String city) {
        if (customer.getAddresses() == null) {
            customer.setAddresses(new ArrayList<>());
        }
        for (AddressInfo address : customer.getAddresses()) {
            if (text(address.getAddress()).equalsIgnoreCase(street) && text(address.getZipCode()).equalsIgnoreCase(zipCode)
                    && text(address.getCity()).equalsIgnoreCase(city)) {
                return true;
            }
        }
        return false;
    }

    private static String key(String name, String phone) {
        return text(name).toLowerCase() + "\u0000" + text(phone);
    }

    private static String text(String value) {
        return value == null ? "" : value.trim();
    }

    private static double number(String value) {
        if (value.isEmpty()) {
            return 0.0;
        }
        try {
            return Double.parseDouble(value.replace(',', '.'));
        } catch (NumberFormatException ex) {
            return 0.0;
        }
    }

    private static String value(String[] row, Map<String, Integer> columns, String name) {
        Integer index = columns.get(name);
        return index == null || index >= row.length ? "" : text(row[index]);
    }

    private static String[] concat(String[] first, String[] second) {
        String[] all = new String[first.length + second.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    /** @return the values written as a line of CSV, quoted when they hold the separator, a quote or a line break */
    static String line(String[] values) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                builder.append(SEPARATOR);
            }
            String value = values[i] == null ? "" : values[i];
            if (value.contains(SEPARATOR) || value.contains("\"") || value.contains("\n") || value.contains("\r")) {
                builder.append('"').append(value.replace("\"", "\"\"")).append('"');
            } else {
                builder.append(value);
            }
        }
        return builder.toString();
    }

    /** @return the rows of a CSV file separated by ";" (quoted values may hold ";", quotes and line breaks) */
    static List<String[]> read(File file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        StringBuilder content = new StringBuilder();
        try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                content.append(buffer, 0, n);
            }
        }
        if (content.length() > 0 && content.charAt(0) == '\uFEFF') {
            content.deleteCharAt(0);
        }
        List<String> row = new ArrayList<>();
        StringBuilder cell = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            if (quoted) {
                if (c == '"') {
                    if (i + 1 < content.length() && content.charAt(i + 1) == '"') {
                        cell.append('"');
                        i++;
                    } else {
                        quoted = false;
                    }
                } else {
                    cell.append(c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ';') {
                row.add(cell.toString());
                cell.setLength(0);
            } else if (c == '\n' || c == '\r') {
                if (c == '\r' && i + 1 < content.length() && content.charAt(i + 1) == '\n') {
                    i++;
                }
                row.add(cell.toString());
                cell.setLength(0);
                if (!(row.size() == 1 && row.get(0).isEmpty())) {
                    rows.add(row.toArray(new String[0]));
                }
                row = new ArrayList<>();
            } else {
                cell.append(c);
            }
        }
        if (cell.length() > 0 || !row.isEmpty()) {
            row.add(cell.toString());
            rows.add(row.toArray(new String[0]));
        }
        return rows;
    }
}
