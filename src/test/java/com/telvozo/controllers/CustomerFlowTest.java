package com.telvozo.controllers;

import com.telvozo.dao.DataLogicCustomers;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.AddressInfo;
import com.telvozo.service.CustomerService;

import com.google.maps.model.LatLng;

import google.GoogleStandIn;

import java.io.File;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import se.walkercrou.places.AddressFinderHelper;
import se.walkercrou.places.GoogleServices;
import se.walkercrou.places.Place;
import se.walkercrou.places.Prediction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The customers of the delivery screens without a display: export of the customers of one database and import
 * into another (CustomerService on DataLogicCustomers, databases built from /sql/procaisse-derby.sql), and the
 * search of an address through the replacement of Google's servers (stubs/google).
 */
class CustomerFlowTest {

    @TempDir
    Path dir;

    private final List<Session> sessions = new ArrayList<>();
    private final List<String> urls = new ArrayList<>();

    @AfterEach
    void closeDatabases() {
        for (Session s : sessions) {
            s.close();
        }
        for (String url : urls) {
            try {
                DriverManager.getConnection(url + ";shutdown=true");
            } catch (SQLException e) {
                // Derby always answers a shutdown with an exception
            }
        }
    }

    private DataLogicCustomers newDatabase(String name) throws Exception {
        String url = "jdbc:derby:" + dir.resolve(name).toAbsolutePath();
        Session s = new Session(url + ";create=true", "APP", "APP");
        sessions.add(s);
        urls.add(url);
        JRootApp.createSchema(s);
        DataLogicCustomers dl = new DataLogicCustomers();
        dl.init(s);
        return dl;
    }

    private static AddressInfo address(String street, String zip, String city, String remark) {
        AddressInfo address = new AddressInfo();
        address.setAddress(street);
        address.setZipCode(zip);
        address.setCity(city);
        address.setEtage("3");
        address.setLat(48.85597);
        address.setLon(2.35523);
        address.setRemarque(remark);
        return address;
    }

    private static CustomerInfoExt find(List<CustomerInfoExt> customers, String name) {
        for (CustomerInfoExt customer : customers) {
            if (name.equals(customer.getName())) {
                return customer;
            }
        }
        return null;
    }

    @Test
    void exportThenImportCopiesCustomersCompaniesAndAddresses() throws Exception {
        DataLogicCustomers source = newDatabase("source");
        CustomerInfoExt company = new CustomerInfoExt();
        company.setName("Société Dupont");
        company.setPhone("0140000000");
        company.setType("company");
        company.setRange("PME");
        company = source.AddCustomer(company);

        CustomerInfoExt martin = new CustomerInfoExt();
        martin.setName("Jean Martin");
        martin.setPhone("0612345678");
        martin.setEmail("jean@example.fr");
        martin.setDiscount(10);
        martin.setType("customer");
        martin.setCompany(company.getId());
        source.AddCustomer(martin, address("12 Rue de Rivoli", "75004", "Paris", "Sonner; puis \"monter\""));
        AddressInfo second = address("40 Rue de la République", "69002", "Lyon", null);
        second.setIdCustomer(martin.getId());
        source.AddAddressCustomer(second);

        CustomerInfoExt alone = new CustomerInfoExt();
        alone.setName("Paul Sans Adresse");
        alone.setPhone("0698765432");
        alone.setType("customer");
        source.AddCustomer(alone);

        File exported = new CustomerService(source).exportClients(dir.toFile());
        assertTrue(exported.isFile());

        DataLogicCustomers target = newDatabase("target");
        assertEquals(3, new CustomerService(target).importClients(exported));

        List<CustomerInfoExt> imported = target.getAllCustomers();
        assertEquals(3, imported.size());
        CustomerInfoExt importedCompany = find(imported, "Société Dupont");
        CustomerInfoExt importedMartin = find(imported, "Jean Martin");
        CustomerInfoExt importedAlone = find(imported, "Paul Sans Adresse");
        assertNotNull(importedCompany);
        assertNotNull(importedMartin);
        assertNotNull(importedAlone);
        assertEquals("company", importedCompany.getType());
        assertEquals("PME", importedCompany.getRange());
        assertEquals(importedCompany.getId(), importedMartin.getCompany());
        assertEquals("0612345678", importedMartin.getPhone());
        assertEquals("jean@example.fr", importedMartin.getEmail());
        assertEquals(10.0, importedMartin.getDiscount(), 0.001);
        assertTrue(importedAlone.getAddresses().isEmpty());

        List<String> streets = new ArrayList<>();
        for (AddressInfo a : importedMartin.getAddresses()) {
            streets.add(a.getAddress() + "|" + a.getZipCode() + "|" + a.getCity() + "|" + a.getEtage());
        }
        streets.sort(null);
        assertEquals(Arrays.asList("12 Rue de Rivoli|75004|Paris|3", "40 Rue de la République|69002|Lyon|3"), streets);
        AddressInfo paris = null;
        for (AddressInfo a : importedMartin.getAddresses()) {
            if ("Paris".equals(a.getCity())) {
                paris = a;
            }
        }
        assertNotNull(paris);
        assertEquals("Sonner; puis \"monter\"", paris.getRemarque());
        assertEquals(48.85597, paris.getLat(), 1e-6);

        // importing the same file again adds nothing
        assertEquals(0, new CustomerService(target).importClients(exported));
        assertEquals(3, target.getAllCustomers().size());
        assertEquals(2, find(target.getAllCustomers(), "Jean Martin").getAddresses().size());
    }

    @Test
    void addressesAreFoundThroughTheGoogleStandIn() throws Exception {
        GoogleStandIn standIn = new GoogleStandIn(GoogleStandIn.parse(Arrays.asList(
                "# numero;voie;code postal;ville;latitude;longitude",
                "12;Rue de Rivoli;75004;Paris;48.855970;2.355230",
                "40;Rue de la République;69002;Lyon;45.763420;4.835230")));
        standIn.start(0);
        try {
            GoogleServices.configure(key -> GoogleServices.URL_SETTING.equals(key) ? "http://localhost:" + standIn.getPort() : null);

            List<Prediction> predictions = new GoogleServices().getPlacePredictions("France, 40 rue de la repub");
            assertEquals(1, predictions.size());
            assertEquals("40 Rue de la République, 69002 Lyon, France", predictions.get(0).getDescription());

            Place place = predictions.get(0).getPlace();
            assertEquals("69002", place.getZipCode());
            assertEquals("40", place.getStreet());
            assertEquals("Rue de la République", place.getRoute());
            assertEquals("Lyon", place.getVicinity());
            assertEquals(45.76342, place.getLatitude(), 1e-6);

            assertTrue(new GoogleServices().getPlacePredictions("France, 1 avenue inconnue").isEmpty());

            LatLng resto = AddressFinderHelper.localizationAddressResto("12 rue de Rivoli 75004 Paris");
            assertNotNull(resto);
            assertEquals(2.35523, resto.lng, 1e-6);
            assertEquals(String.valueOf(resto.lat), AppLocal.lat);
            assertNull(AddressFinderHelper.localizationAddressResto("1 chemin introuvable, Brest"));
        } finally {
            GoogleServices.configure(key -> null);
            standIn.stop();
        }
    }
}
