/*
 * Shows a scrollable Swing settings page that maps a large set of till configuration keys onto
 * checkboxes, combo boxes, spinners and text fields. loadProperties copies each stored value into
 * its control, usually turning the exact text "yes" into a checked box and using a fixed default
 * per key when the key is absent. saveProperties writes the controls back as "yes"/"no" flags and
 * plain strings. Setting the mode combo boxes during loading fires their action handlers, which
 * rebuild and show or hide the mode-dependent rows and record that choice in boolean flags;
 * disapearUserParams later reuses those flags. The kitchen summary printer is read from and saved
 * through DataLogicSales rather than the config, and saving may geocode the restaurant address.
 */
package com.telvozo.pos.config;

import com.google.maps.model.LatLng;
import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.BipperService;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JFrame;

import org.apache.commons.lang.StringUtils;

import se.walkercrou.places.AddressFinderHelper;

/**
 * Configuration page used through the PanelConfig contract: the host embeds the component returned
 * by getConfigComponent, fills it with loadProperties and reads it back with saveProperties.
 * Between those calls the Swing controls hold the state. The exceptions are the two colour
 * strings, the printer list and selection, the mode visibility flags and the address fields, which
 * live in plain fields declared at the bottom and top of the class.
 */
public class JPanelConfigParams extends javax.swing.JPanel implements PanelConfig {

    /**
     * Change tracker whose flag is what hasChanged reports to the host.
     */
    private final DirtyManager dirty = new DirtyManager();
    /**
     * Data access used by the second constructor to list printers and by saveProperties to store
     * the chosen kitchen summary printer. It stays null when the no-argument constructor builds
     * the panel.
     */
    protected DataLogicSales dlSales;
    /**
     * Restaurant address that saveProperties copies into AppLocal.addressResto on every save, even
     * when null. When no coordinates are cached yet, saveProperties also geocodes it. It is
     * protected so that code outside this class can supply it.
     */
    protected String m_addressResto;
    
    /**
     * Cached coordinates of m_addressResto. Once a lookup in saveProperties succeeds, the value is
     * kept here, and later saves write it straight to address.lat and address.lon without a new
     * lookup.
     */
    protected LatLng m_latLng;

    /**
     * Creates new form JPanelConfigParams
     */
    public JPanelConfigParams() {
        // Builds the controls only. No printers are loaded, so jListPrinters stays empty and its
        // selection is null, which makes saveProperties skip the dlSales call that would otherwise
        // need a non-null dlSales.
        initComponents();

    }

    /**
     * Creates new form JPanelConfigParams
     */
    public JPanelConfigParams(DataLogicSales dSales) {

        // The controls must exist before anything below touches paneFilter or jListPrinters.
        initComponents();
        // The customer-filter row (digit count for the delivery client search) is shown only when
        // the licence string equals "livraison" exactly. Any other value hides it, although
        // saveProperties still writes filter.number from its spinner.
        if (AppLocal.licence.equals("livraison")) {
            paneFilter.setVisible(true);

        } else {

            paneFilter.setVisible(false);
        }
        // Stored before the try block so that saveProperties can reach the data layer even if the
        // printer queries below fail.
        dlSales = dSales;
        try {
            // Fills the combo in list order. If either query throws BasicException, the rest of
            // the block is skipped, the error is logged, and the combo keeps whatever entries were
            // added so far.
            printers = dlSales.getPrintersSummaryKitchen();
            for (PrinterInfo printer : printers) {
                jListPrinters.addItem(printer);
            }
            // First selection attempt uses the printer the data layer reports. A non-editable
            // combo ignores an object it cannot match against its entries, and matching goes
            // through PrinterInfo.equals.
            selectedPrinter = dlSales.getPrinterSummaryKitchen();
            jListPrinters.setSelectedItem(selectedPrinter);
            // Any printer flagged isSummary_kitchen then overrides the earlier choice. If several
            // are flagged, the last flagged one in list order ends up selected.
            for (PrinterInfo printer : printers) {
                if (printer.isSummary_kitchen()) {
                    jListPrinters.setSelectedItem(printer);
                }
            }
        } catch (BasicException ex) {
            // Failure is only logged, so the panel still opens with a partial or empty printer
            // list.
            LogToFile.log("sever", ex.getMessage(), ex);
        }

    }

    @Override
    public boolean hasChanged() {
        // Reports the dirty manager's flag unchanged.
        return dirty.isDirty();
    }

    @Override
    public Component getConfigComponent() {
        // Returns the panel itself, so the host places this very instance in its window.
        return this;
    }

    /**
     * Copies stored values into the controls. Most keys follow one rule: the exact text "yes"
     * checks the box, any other stored text such as "YES" or "true" unchecks it, and an absent key
     * applies that key's default. Several combo selections set here fire action handlers that
     * change row visibility, so the order of steps matters where noted. A few keys are read twice,
     * and the later read decides the final state.
     */
    @Override
    public void loadProperties(AppConfig config) {

        // An absent mandatory.table leaves the box unchecked, the same as a stored "no".
        if (config.getProperty("mandatory.table") != null) {
            if ("yes".equals(config.getProperty("mandatory.table"))) {
                checktable.setSelected(true);
            } else {
                checktable.setSelected(false);
            }
        } else {
            checktable.setSelected(false);
        }
        
         // open.drawer defaults to unchecked when absent.
         if (config.getProperty("open.drawer") != null) {
            if ("yes".equals(config.getProperty("open.drawer"))) {
                openDrawer.setSelected(true);
            } else {
                openDrawer.setSelected(false);
            }
        } else {
            openDrawer.setSelected(false);
        }

        // encaisse.rapide and the bipper flags below all default to unchecked when their key is
        // missing.
        if (config.getProperty("encaisse.rapide") != null) {
            if ("yes".equals(config.getProperty("encaisse.rapide"))) {
                checkPaymentRapid.setSelected(true);
            } else {
                checkPaymentRapid.setSelected(false);
            }
        } else {
            checkPaymentRapid.setSelected(false);
        }

        if (config.getProperty("mandatory.bip") != null) {
            if ("yes".equals(config.getProperty("mandatory.bip"))) {
                checkBip.setSelected(true);
            } else {
                checkBip.setSelected(false);
            }
        } else {
            checkBip.setSelected(false);
        }

        if (config.getProperty("bloc.bip") != null) {
            if ("yes".equals(config.getProperty("bloc.bip"))) {
                checkblocBip.setSelected(true);
            } else {
                checkblocBip.setSelected(false);
            }
        } else {
            checkblocBip.setSelected(false);
        }
        // cache.typeOrder: a checked box hides the order type in the bipper pop-up, per the box's
        // caption.
        if (config.getProperty("cache.typeOrder") != null) {
            if ("yes".equals(config.getProperty("cache.typeOrder"))) {
                hideTypeOrder.setSelected(true);
            } else {
                hideTypeOrder.setSelected(false);
            }
        } else {
            hideTypeOrder.setSelected(false);
        }

        // commande.plustard, the "Plus tard" option, defaults to off.
        if (config.getProperty("commande.plustard") != null) {
            if ("yes".equals(config.getProperty("commande.plustard"))) {
                checkPlusTard.setSelected(true);
            } else {
                checkPlusTard.setSelected(false);
            }
        } else {
            checkPlusTard.setSelected(false);
        }

        // ticket.rendMonnaie controls the "Imprimer le rendu monnaie" box and defaults to
        // unchecked.
        if (config.getProperty("ticket.rendMonnaie") != null) {
            if ("yes".equals(config.getProperty("ticket.rendMonnaie"))) {
                checkRendMonnaie.setSelected(true);
            } else {
                checkRendMonnaie.setSelected(false);
            }
        } else {
            checkRendMonnaie.setSelected(false);
        }
        if (config.getProperty("option.groupe") != null) {
            if ("yes".equals(config.getProperty("option.groupe"))) {
                checkGroupeOption.setSelected(true);
            } else {
                checkGroupeOption.setSelected(false);
            }
        } else {
            checkGroupeOption.setSelected(false);
        }

        // Stored values are "black" or "white", while the combo shows "Noir" or "blanc". Only
        // "black" maps to "Noir"; any other stored text selects "blanc", and an absent key selects
        // "Noir". saveProperties reverses this mapping.
        if (config.getProperty("color.options") != null) {

            if ("black".equals(config.getProperty("color.options"))) {
                listColor.setSelectedItem("Noir");
            } else {
                listColor.setSelectedItem("blanc");
            }

        } else {
            listColor.setSelectedItem("Noir");
        }
        // print.avoir has to be read before the delay fields, because those fields are only taken
        // from the config when this box ends up checked.
        if (config.getProperty("print.avoir") != null) {
            if ("yes".equals(config.getProperty("print.avoir"))) {
                checkAvoir.setSelected(true);
            } else {
                checkAvoir.setSelected(false);
            }
        } else {
            checkAvoir.setSelected(false);
        }
        // Set explicitly because checkAvoirItemStateChanged fires only when the box actually
        // changes state. A box that was already unchecked and stays unchecked would otherwise keep
        // the panel's current visibility.
        expireAvoirPanel.setVisible(checkAvoir.isSelected());
        // The delay value is loaded only while credit printing is on; otherwise it resets to "1".
        // The text is not validated, so whatever string is stored is shown as is.
        if (config.getProperty("print.avoir.delai") != null && checkAvoir.isSelected()) {
            delaiText.setText(config.getProperty("print.avoir.delai"));
        } else {
            delaiText.setText("1");
        }
        // The unit must be one of "Années", "Mois" or "Jours" to be selected; an unknown stored
        // unit leaves the current selection. With credit printing off, the unit resets to "Mois".
        if (config.getProperty("print.avoir.unit") != null && checkAvoir.isSelected()) {
            delayUnit.setSelectedItem(config.getProperty("print.avoir.unit"));
        } else {
            delayUnit.setSelectedItem("Mois");
        }

        // label.autocutter defaults to unchecked.
        if (config.getProperty("label.autocutter") != null) {
            if ("yes".equals(config.getProperty("label.autocutter"))) {
                checkAutoCutter.setSelected(true);
            } else {
                checkAutoCutter.setSelected(false);
            }
        } else {
            checkAutoCutter.setSelected(false);
        }

        // deactive.quantity defaults to unchecked.
        if (config.getProperty("deactive.quantity") != null) {
            if ("yes".equals(config.getProperty("deactive.quantity"))) {
                checkQtt.setSelected(true);
            } else {
                checkQtt.setSelected(false);
            }
        } else {
            checkQtt.setSelected(false);
        }
        // Unlike most flags, an absent deactive.plan checks the box, so the table plan starts
        // disabled until a "no" is stored.
        if (config.getProperty("deactive.plan") != null) {
            if ("yes".equals(config.getProperty("deactive.plan"))) {
                checkPlan.setSelected(true);
            } else {
                checkPlan.setSelected(false);
            }
        } else {
            checkPlan.setSelected(true);
        }

        // print.ticketCuisine drives the kitchen ticket box. Its change listener shows or hides
        // the printer combo whenever the selection actually changes.
        if (config.getProperty("print.ticketCuisine") != null) {
            if ("yes".equals(config.getProperty("print.ticketCuisine"))) {
                checkTicketCuisine.setSelected(true);
            } else {
                checkTicketCuisine.setSelected(false);
            }
        } else {
            checkTicketCuisine.setSelected(false);
        }
        if (config.getProperty("print.fondNoir") != null) {
            if ("yes".equals(config.getProperty("print.fondNoir"))) {
                checkFondNoir.setSelected(true);
            } else {
                checkFondNoir.setSelected(false);
            }
        } else {
            checkFondNoir.setSelected(false);
        }
        // shift.option and disting.option both default to unchecked.
        if (config.getProperty("shift.option") != null) {
            if ("yes".equals(config.getProperty("shift.option"))) {
                shiftOption.setSelected(true);
            } else {
                shiftOption.setSelected(false);
            }
        } else {
            shiftOption.setSelected(false);
        }
        if (config.getProperty("disting.option") != null) {
            if ("yes".equals(config.getProperty("disting.option"))) {
                distingOption.setSelected(true);
            } else {
                distingOption.setSelected(false);
            }
        } else {
            distingOption.setSelected(false);
        }
        // Only "1" to "8" exist in the combo. Any other stored value is rejected by the
        // non-editable combo and the previous selection stays.
        if (config.getProperty("size.product") == null) {
            sizeProduct.setSelectedItem("1");
        } else {
            sizeProduct.setSelectedItem(config.getProperty("size.product"));

        }

        if (config.getProperty("size.supplement") == null) {
            sizeSupplement.setSelectedItem("1");
        } else {
            sizeSupplement.setSelectedItem(config.getProperty("size.supplement"));

        }
        // setSelectedItem fires the combo's action event, so this line runs
        // jTypeCaisseActionPerformed. That handler rebuilds the mode row and sets the showXxxBorne
        // flags for the loaded mode, for example "Borne" reveals the name, sync and type rows.
        if (config.getProperty("mode.display") == null) {
            jTypeCaisse.setSelectedItem("Caisse");
        } else {
            jTypeCaisse.setSelectedItem(config.getProperty("mode.display"));

        }
        // type.borne selects "vertical" or "horizontal" and defaults to "vertical". The combo's
        // handler is empty, so only the selection changes.
        if (config.getProperty("type.borne") == null) {
            jTypeBorne.setSelectedItem("vertical");
        } else {
            jTypeBorne.setSelectedItem(config.getProperty("type.borne"));

        }
        // An absent display.numberOrder shows the order number on kitchen tickets by default.
        if (config.getProperty("display.numberOrder") != null) {
            if ("yes".equals(config.getProperty("display.numberOrder"))) {
                displayNumberOrder.setSelected(true);
            } else {
                displayNumberOrder.setSelected(false);
            }
        } else {
            displayNumberOrder.setSelected(true);
        }
        // Inverted mapping: the box disables kiosk payment, so a stored "yes" leaves it unchecked
        // and "no" checks it. An absent key means payment stays enabled (unchecked).
        if (config.getProperty("payment.borne") != null) {
            if ("yes".equals(config.getProperty("payment.borne"))) {
                noBornePayment.setSelected(false);
            } else {
                noBornePayment.setSelected(true);
            }
        } else {
            noBornePayment.setSelected(false);
        }
        if (config.getProperty("source.order") != null) {
            if ("yes".equals(config.getProperty("source.order"))) {
                sourceOrder.setSelected(true);
            } else {
                sourceOrder.setSelected(false);
            }
        } else {
            sourceOrder.setSelected(false);
        }
        // An absent show.fondCaisse checks the box by default.
        if (config.getProperty("show.fondCaisse") != null) {
            if ("yes".equals(config.getProperty("show.fondCaisse"))) {
                fondCaisse.setSelected(true);
            } else {
                fondCaisse.setSelected(false);
            }
        } else {
            fondCaisse.setSelected(true);
        }

        // exist.borne (linked to a kiosk) defaults to unchecked. Its row is only visible in the
        // "Caisse" mode.
        if (config.getProperty("exist.borne") != null) {
            if ("yes".equals(config.getProperty("exist.borne"))) {
                existBorne.setSelected(true);
            } else {
                existBorne.setSelected(false);
            }
        } else {
            existBorne.setSelected(false);
        }
        // remote.sync defaults to unchecked. Its row is only visible in the "Borne" mode.
        if (config.getProperty("remote.sync") != null) {
            if ("yes".equals(config.getProperty("remote.sync"))) {
                remoteSync.setSelected(true);
            } else {
                remoteSync.setSelected(false);
            }
        } else {
            remoteSync.setSelected(false);
        }
        if (config.getProperty("pending.ticket") != null) {
            if ("yes".equals(config.getProperty("pending.ticket"))) {
                printTicketAttente.setSelected(true);
            } else {
                printTicketAttente.setSelected(false);
            }
        } else {
            printTicketAttente.setSelected(false);
        }

        // scan.qr and the remaining display flags up to image.category default to unchecked.
        if (config.getProperty("scan.qr") != null) {
            if ("yes".equals(config.getProperty("scan.qr"))) {
                scannQR.setSelected(true);
            } else {
                scannQR.setSelected(false);
            }
        } else {
            scannQR.setSelected(false);
        }
        if (config.getProperty("display.nameServeur") != null) {
            if ("yes".equals(config.getProperty("display.nameServeur"))) {
                displayNameServeur.setSelected(true);
            } else {
                displayNameServeur.setSelected(false);
            }
        } else {
            displayNameServeur.setSelected(false);
        }
        if (config.getProperty("payment.separe") != null) {
            if ("yes".equals(config.getProperty("payment.separe"))) {
                paymentSepare.setSelected(true);
            } else {
                paymentSepare.setSelected(false);
            }
        } else {
            paymentSepare.setSelected(false);
        }
        if (config.getProperty("image.category") != null) {
            if ("yes".equals(config.getProperty("image.category"))) {
                imageCategory.setSelected(true);
            } else {
                imageCategory.setSelected(false);
            }
        } else {
            imageCategory.setSelected(false);
        }

        // First read of the three label keys. All three are read again further down with different
        // absent-key defaults, and that later read fixes the final state.
        if (config.getProperty("label.printnote") != null) {
            if ("yes".equals(config.getProperty("label.printnote"))) {
                noteAtLabel.setSelected(true);
            } else {
                noteAtLabel.setSelected(false);
            }
        } else {
            noteAtLabel.setSelected(false);
        }
        // When absent, this read checks the box, but the second read of label.printIngredient
        // unchecks it again. The effective default is therefore unchecked.
        if (config.getProperty("label.printIngredient") != null) {
            if ("yes".equals(config.getProperty("label.printIngredient"))) {
                ingredientAtLabel.setSelected(true);
            } else {
                ingredientAtLabel.setSelected(false);
            }
        } else {
            ingredientAtLabel.setSelected(true);
        }

        // The same two-step read applies here. With the key absent, the box ends unchecked after
        // the second block.
        if (config.getProperty("label.printIngredientExclus") != null) {
            if ("yes".equals(config.getProperty("label.printIngredientExclus"))) {
                ingredientExclusAtLabel1.setSelected(true);
            } else {
                ingredientExclusAtLabel1.setSelected(false);
            }
        } else {
            ingredientExclusAtLabel1.setSelected(true);
        }

        // An absent separate.option checks the box.
        if (config.getProperty("separate.option") != null) {
            if ("yes".equals(config.getProperty("separate.option"))) {
                separateOption.setSelected(true);
            } else {
                separateOption.setSelected(false);
            }
        } else {
            separateOption.setSelected(true);
        }
        // A null and an empty product.size1 both clear the field, so the three custom size names
        // show blank until typed.
        if (config.getProperty("product.size1") != null && !config.getProperty("product.size1").isEmpty()) {
            textSize1.setText(config.getProperty("product.size1"));
        } else {
            textSize1.setText("");
        }
        if (config.getProperty("product.size2") != null && !config.getProperty("product.size2").isEmpty()) {
            textSize2.setText(config.getProperty("product.size2"));
        } else {
            textSize2.setText("");
        }
        if (config.getProperty("product.size3") != null && !config.getProperty("product.size3").isEmpty()) {
            textSize3.setText(config.getProperty("product.size3"));
        } else {
            textSize3.setText("");
        }

        // The first three payment modes (cash, restaurant voucher, card) are enabled when their
        // key is absent.
        if (config.getProperty("payment.cash") != null) {
            if ("yes".equals(config.getProperty("payment.cash"))) {
                cash.setSelected(true);
            } else {
                cash.setSelected(false);
            }
        } else {
            cash.setSelected(true);
        }

        if (config.getProperty("payment.ticketResto") != null) {
            if ("yes".equals(config.getProperty("payment.ticketResto"))) {
                ticketResto.setSelected(true);
            } else {
                ticketResto.setSelected(false);
            }
        } else {
            ticketResto.setSelected(true);
        }
        
        if (config.getProperty("payment.cb") != null) {
            if ("yes".equals(config.getProperty("payment.cb"))) {
                cb.setSelected(true);
            } else {
                cb.setSelected(false);
            }
        } else {
            cb.setSelected(true);
        }

        // Set here as well as in cbStateChanged, so the terminal and card-drawer rows match the
        // card box even when loading did not change its state.
        tpeConnection.setVisible(cb.isSelected());
        cbDrawerPanel.setVisible(cb.isSelected());

        // The terminal port is read only when payment.cb.tpe is "yes". It falls back to "COM1"
        // when no port is stored. Because the combo is editable, any stored text is shown even if
        // it is not in the list.
        if (config.getProperty("payment.cb.tpe") != null) {
            if ("yes".equals(config.getProperty("payment.cb.tpe"))) {
                isTpeConnected.setSelected(true);
                
                portCombo.setSelectedItem(config.getProperty("payment.cb.tpe.port")!=null?config.getProperty("payment.cb.tpe.port"):"COM1");
            } else {
                isTpeConnected.setSelected(false);
            }
        } else {
            isTpeConnected.setSelected(false);
        }

        if (config.getProperty("cb.drawer") != null) {
            if ("yes".equals(config.getProperty("cb.drawer"))) {
                cbDrawer.setSelected(true);
            } else {
                cbDrawer.setSelected(false);
            }
        } else {
            cbDrawer.setSelected(false);
        }

        // Scale connection follows the same rule as the payment terminal: the port is loaded only
        // when enabled and defaults to "COM1".
        if (config.getProperty("units.balance") != null) {
            if ("yes".equals(config.getProperty("units.balance"))) {
                isBalanceConnected.setSelected(true);
                balancePortCombo.setSelectedItem(config.getProperty("units.balance.port")!=null?config.getProperty("units.balance.port"):"COM1");
            } else {
                isBalanceConnected.setSelected(false);
            }
        } else {
            isBalanceConnected.setSelected(false);
        }
        // When automatic bipper assignment is on, the port and the one-digit prefix are loaded. A
        // prefix that is not an integer makes Integer.parseInt throw NumberFormatException, which
        // leaves loadProperties at this point.
        if (config.getProperty("bipper.auto") != null) {
            if ("yes".equals(config.getProperty("bipper.auto"))) {
                isBipperConnected.setSelected(true);
                bipperPortCombo.setSelectedItem(config.getProperty("bipper.auto.port")!=null?config.getProperty("bipper.auto.port"):"COM1");
              // An absent prefix becomes 0. For example, a stored "3" sets the spinner to 3.
              prefixBipperNumber.setValue(Integer.parseInt(config.getProperty("bipper.auto.prefix")==null?"0":config.getProperty("bipper.auto.prefix")));
            } else {
                isBipperConnected.setSelected(false);
            }
        } else {
            isBipperConnected.setSelected(false);
        }

        // Credit notes ("Avoir") and cheques are enabled when absent, while the two modes after
        // them default to disabled.
        if (config.getProperty("payment.free") != null) {
            if ("yes".equals(config.getProperty("payment.free"))) {
                free.setSelected(true);
            } else {
                free.setSelected(false);
            }
        } else {
            free.setSelected(true);
        }

        if (config.getProperty("payment.cheque") != null) {
            if ("yes".equals(config.getProperty("payment.cheque"))) {
                cheque.setSelected(true);
            } else {
                cheque.setSelected(false);
            }
        } else {
            cheque.setSelected(true);
        }

        if (config.getProperty("payment.cashDro") != null) {
            if ("yes".equals(config.getProperty("payment.cashDro"))) {
                cashDro.setSelected(true);
            } else {
                cashDro.setSelected(false);
            }
        } else {
            cashDro.setSelected(false);
        }

        if (config.getProperty("payment.debit") != null) {
            if ("yes".equals(config.getProperty("payment.debit"))) {
                debit.setSelected(true);
            } else {
                debit.setSelected(false);
            }
        } else {
            debit.setSelected(false);
        }
        
         // Both colours are kept as raw "r,g,b" strings, or null when absent. The two calls after
         // them paint the buttons, with light grey standing in for null or empty.
         colorBorne = config.getProperty("color.borne");
        color_lightBorne = config.getProperty("color_light.borne");
        changeColorBorne();
        changeColorLightBorne();
        // An absent ip.master passes null, which clears the text field.
        addressMaster.setText(config.getProperty("ip.master"));
        // This selection fires jModelCaisseActionPerformed, which shows the master IP label and
        // field only for "Esclave". The default "Standalone" therefore hides them.
        if(config.getProperty("model.caisse")!=null){
          jModelCaisse.setSelectedItem(config.getProperty("model.caisse"));
        }else{
          jModelCaisse.setSelectedItem("Standalone");
        }
        // With the key absent, the selection is cleared to null, which saveProperties turns into
        // an empty default.modeOrder through comboValue.
        jModeOrder.setSelectedItem(config.getProperty("default.modeOrder"));
        // Second and final read of label.printnote. saveProperties writes this key as well as
        // label.noteAtLabel, so it round-trips.
        if (config.getProperty("label.printnote") != null) {

            if ("yes".equals(config.getProperty("label.printnote"))) {
                noteAtLabel.setSelected(true);
            } else {
                noteAtLabel.setSelected(false);
            }
        } else {
            noteAtLabel.setSelected(false);
        }
      
        // Second read of label.printIngredient. This absent-key default (unchecked) replaces the
        // checked default set by the first read.
        if (config.getProperty("label.printIngredient") != null) {

            if ("yes".equals(config.getProperty("label.printIngredient"))) {
                ingredientAtLabel.setSelected(true);
            } else {
                ingredientAtLabel.setSelected(false);
            }
        } else {
            ingredientAtLabel.setSelected(false);
        }

        // Second read of label.printIngredientExclus, again ending unchecked when the key is
        // absent.
        if (config.getProperty("label.printIngredientExclus") != null) {

            if ("yes".equals(config.getProperty("label.printIngredientExclus"))) {
                ingredientExclusAtLabel1.setSelected(true);
            } else {
                ingredientExclusAtLabel1.setSelected(false);
            }
        } else {
            ingredientExclusAtLabel1.setSelected(false);
        }
        
         // An absent key gives 4. A non-integer value throws NumberFormatException out of this
         // method.
         jSpinnerFitlter.setValue(Integer.parseInt(config.getProperty("filter.number")==null?"4":config.getProperty("filter.number")));
        
         // rappelTicket.limited restricts ticket recall to a number of hours. The count is loaded
         // only when the limit is on.
         if (config.getProperty("rappelTicket.limited") != null) {
            if ("yes".equals(config.getProperty("rappelTicket.limited"))) {
                checkRapelTicket.setSelected(true);
                
                // Defaults to 1 hour when the count is missing. An empty count, which
                // saveProperties writes when the limit is off, would fail to parse if the flag
                // were later set to "yes" by hand without a count.
                countRapelTicketHour.setValue(config.getProperty("rappelTicket.limited.count")!=null?new Integer(config.getProperty("rappelTicket.limited.count")):1);
            } else {
                checkRapelTicket.setSelected(false);
            }
        } else {
            checkRapelTicket.setSelected(false);
        }
         
         // email.synthese defaults to unchecked.
         if (config.getProperty("email.synthese") != null) {
            if ("yes".equals(config.getProperty("email.synthese"))) {
                checkStatsEmail.setSelected(true);
            } else {
                checkStatsEmail.setSelected(false);
            }
        } else {
            checkStatsEmail.setSelected(false);
        }
        
        // Absent ip.label and name.borne clear their fields. An absent model.label clears the
        // printer model selection, which saveProperties then stores as an empty string.
        ipLabel.setText(config.getProperty("ip.label"));
        listModel.setSelectedItem(config.getProperty("model.label"));
        nameBorne.setText(config.getProperty("name.borne"));
    }

    /**
     * Writes every control back into config. Flags are stored as "yes" or "no", combo boxes as
     * their item text through comboValue, and spinners and fields as strings. The order is mostly
     * irrelevant because keys are independent. The exceptions are the label flags written twice
     * under the same key, the geocoding step, and the printer choice, which goes to the database
     * instead of config.
     */
    @Override
    public void saveProperties(AppConfig config) {
        
        // Null colours become empty strings, so both keys are always written with a text value and
        // a later load restores the grey default.
        if(colorBorne == null){
            colorBorne = "";
        }
        if(color_lightBorne == null){
            color_lightBorne = "";
        }
        config.setProperty("color.borne", colorBorne);
        config.setProperty("color_light.borne", color_lightBorne);
        config.setProperty("ip.label", ipLabel.getText());
        // Every plain checkbox below follows one rule: checked writes "yes", unchecked writes
        // "no". loadProperties then restores the same state, whatever that key's absent default
        // is.
        if (checkBip.isSelected()) {
            config.setProperty("mandatory.bip", "yes");
        } else {
            config.setProperty("mandatory.bip", "no");
        }
        if (checkblocBip.isSelected()) {
            config.setProperty("bloc.bip", "yes");
        } else {
            config.setProperty("bloc.bip", "no");
        }
        if (hideTypeOrder.isSelected()) {
            config.setProperty("cache.typeOrder", "yes");
        } else {
            config.setProperty("cache.typeOrder", "no");
        }
        if (checkPlusTard.isSelected()) {
            config.setProperty("commande.plustard", "yes");
        } else {
            config.setProperty("commande.plustard", "no");
        }
        if (openDrawer.isSelected()) {
            config.setProperty("open.drawer", "yes");
        } else {
            config.setProperty("open.drawer", "no");
        }
        
        if (checktable.isSelected()) {
            config.setProperty("mandatory.table", "yes");
        } else {
            config.setProperty("mandatory.table", "no");
        }
        if (checkPaymentRapid.isSelected()) {
            config.setProperty("encaisse.rapide", "yes");
        } else {
            config.setProperty("encaisse.rapide", "no");
        }
        if(checkStatsEmail.isSelected()){
            config.setProperty("email.synthese", "yes");
        }else{
            config.setProperty("email.synthese", "no");
        }

        if (checkRendMonnaie.isSelected()) {
            config.setProperty("ticket.rendMonnaie", "yes");
        } else {
            config.setProperty("ticket.rendMonnaie", "no");
        }
        if (checkGroupeOption.isSelected()) {
            config.setProperty("option.groupe", "yes");
        } else {
            config.setProperty("option.groupe", "no");
        }
        // The avoir flag is saved first, and the delay and unit only when it is on.
        if (checkAvoir.isSelected()) {
            config.setProperty("print.avoir", "yes");
        } else {
            config.setProperty("print.avoir", "no");
        }

        // With credit printing off, print.avoir.unit and print.avoir.delai are not touched here,
        // so whatever values config already holds for them remain.
        if (checkAvoir.isSelected()) {
            config.setProperty("print.avoir.unit", (String) delayUnit.getSelectedItem());
            config.setProperty("print.avoir.delai", delaiText.getText());
        }

        if (checkAutoCutter.isSelected()) {
            config.setProperty("label.autocutter", "yes");
        } else {
            config.setProperty("label.autocutter", "no");
        }
        if (checkQtt.isSelected()) {
            config.setProperty("deactive.quantity", "yes");
        } else {
            config.setProperty("deactive.quantity", "no");
        }

        if (checkPlan.isSelected()) {
            config.setProperty("deactive.plan", "yes");
        } else {
            config.setProperty("deactive.plan", "no");
        }

        if (checkTicketCuisine.isSelected()) {
            config.setProperty("print.ticketCuisine", "yes");
        } else {
            config.setProperty("print.ticketCuisine", "no");
        }
        if (checkFondNoir.isSelected()) {
            config.setProperty("print.fondNoir", "yes");
        } else {
            config.setProperty("print.fondNoir", "no");
        }

        if (distingOption.isSelected()) {
            config.setProperty("disting.option", "yes");
        } else {
            config.setProperty("disting.option", "no");
        }
        if (shiftOption.isSelected()) {
            config.setProperty("shift.option", "yes");
        } else {
            config.setProperty("shift.option", "no");
        }

        if (paymentSepare.isSelected()) {
            config.setProperty("payment.separe", "yes");
        } else {
            config.setProperty("payment.separe", "no");
        }

        if (imageCategory.isSelected()) {
            config.setProperty("image.category", "yes");
        } else {
            config.setProperty("image.category", "no");
        }

        if (displayNumberOrder.isSelected()) {
            config.setProperty("display.numberOrder", "yes");
        } else {
            config.setProperty("display.numberOrder", "no");
        }
        // Mirrors the inverted load: a checked "disable kiosk payment" box stores payment.borne as
        // "no".
        if (noBornePayment.isSelected()) {
            config.setProperty("payment.borne", "no");
        } else {
            config.setProperty("payment.borne", "yes");
        }
        if (sourceOrder.isSelected()) {
            config.setProperty("source.order", "yes");
        } else {
            config.setProperty("source.order", "no");
        }

        if (fondCaisse.isSelected()) {
            config.setProperty("show.fondCaisse", "yes");
        } else {
            config.setProperty("show.fondCaisse", "no");
        }
        if (printTicketAttente.isSelected()) {
            config.setProperty("pending.ticket", "yes");
        } else {
            config.setProperty("pending.ticket", "no");
        }
        if (displayNameServeur.isSelected()) {
            config.setProperty("display.nameServeur", "yes");
        } else {
            config.setProperty("display.nameServeur", "no");
        }
        
        if (scannQR.isSelected()) {
            config.setProperty("scan.qr", "yes");
        } else {
            config.setProperty("scan.qr", "no");
        }
        // comboValue turns a null selection into "" so that setProperty always receives a string.
        // Size values are the digits "1" to "8".
        config.setProperty("size.product", comboValue(sizeProduct.getSelectedItem()));
        config.setProperty("size.supplement", comboValue(sizeSupplement.getSelectedItem()));
        config.setProperty("type.borne", comboValue(jTypeBorne.getSelectedItem()));
        // Stores the mode text ("Caisse", "Borne" or "Ecran cuisine"). Reloading it re-runs
        // jTypeCaisseActionPerformed through the combo's action event.
        config.setProperty("mode.display", comboValue(jTypeCaisse.getSelectedItem()));

        // The note box is written here under label.noteAtLabel. The key that loadProperties reads,
        // label.printnote, is written from the same box further down.
        if (noteAtLabel.isSelected()) {
            config.setProperty("label.noteAtLabel", "yes");
        } else {
            config.setProperty("label.noteAtLabel", "no");
        }
        // The two ingredient flags written here are written again with identical values after the
        // geocoding step.
        if (ingredientAtLabel.isSelected()) {
            config.setProperty("label.printIngredient", "yes");
        } else {
            config.setProperty("label.printIngredient", "no");
        }
        if (ingredientExclusAtLabel1.isSelected()) {
            config.setProperty("label.printIngredientExclus", "yes");
        } else {
            config.setProperty("label.printIngredientExclus", "no");
        }

        if (separateOption.isSelected()) {
            config.setProperty("separate.option", "yes");
        } else {
            config.setProperty("separate.option", "no");
        }

        if (cash.isSelected()) {
            config.setProperty("payment.cash", "yes");
        } else {
            config.setProperty("payment.cash", "no");
        }
        if (ticketResto.isSelected()) {
            config.setProperty("payment.ticketResto", "yes");
        } else {
            config.setProperty("payment.ticketResto", "no");
        }
        
        // The terminal keys are written only while card payment is on. Disabling the terminal
        // clears its port to "". With card payment off, the previous payment.cb.tpe and port
        // values stay in config.
        if (cb.isSelected()) {
            config.setProperty("payment.cb", "yes");
            if (isTpeConnected.isSelected()) {
                config.setProperty("payment.cb.tpe", "yes");
                // The port combo is editable, so the stored text may be a typed value such as
                // "/dev/ttyUSB0" as well as a list entry.
                config.setProperty("payment.cb.tpe.port", portCombo.getSelectedItem().toString());
            } else {
                config.setProperty("payment.cb.tpe", "no");
                config.setProperty("payment.cb.tpe.port", "");

            }
        } else {
            config.setProperty("payment.cb", "no");
        }

        // cb.drawer is saved regardless of the card box, even though its row is hidden while card
        // payment is off.
        if (cbDrawer.isSelected()) {

            config.setProperty("cb.drawer", "yes");
        } else {
            config.setProperty("cb.drawer", "no");
        }
        if (free.isSelected()) {
            config.setProperty("payment.free", "yes");
        } else {
            config.setProperty("payment.free", "no");
        }
        if (cheque.isSelected()) {
            config.setProperty("payment.cheque", "yes");
        } else {
            config.setProperty("payment.cheque", "no");
        }
        if (cashDro.isSelected()) {
            config.setProperty("payment.cashDro", "yes");
        } else {
            config.setProperty("payment.cashDro", "no");
        }
        if (debit.isSelected()) {
            config.setProperty("payment.debit", "yes");
        } else {
            config.setProperty("payment.debit", "no");
        }
        // Disconnecting the scale clears its port so that no stale port is reloaded.
        if (isBalanceConnected.isSelected()) {
            config.setProperty("units.balance", "yes");
            config.setProperty("units.balance.port", balancePortCombo.getSelectedItem().toString());
        } else {
            config.setProperty("units.balance", "no");
            config.setProperty("units.balance.port", "");
        }
        // When the bipper option is off, its port is cleared and the prefix is reset to "0", so a
        // later load parses a valid integer.
        if (isBipperConnected.isSelected()) {
            config.setProperty("bipper.auto", "yes");
            config.setProperty("bipper.auto.port", bipperPortCombo.getSelectedItem().toString());
            config.setProperty("bipper.auto.prefix", prefixBipperNumber.getValue().toString());
        } else {
            config.setProperty("bipper.auto", "no");
            config.setProperty("bipper.auto.port", "");
            config.setProperty("bipper.auto.prefix", "0");
        }
        
         // Off writes an empty count. loadProperties only reads the count while the flag is "yes",
         // so the empty value is never parsed in a normal round trip.
         if (checkRapelTicket.isSelected()) {
            config.setProperty("rappelTicket.limited", "yes");
            // Concatenating with "" turns the spinner's Integer, for example 3, into the text "3".
            config.setProperty("rappelTicket.limited.count", countRapelTicketHour.getValue()+"");
        } else {
            config.setProperty("rappelTicket.limited", "no");
            config.setProperty("rappelTicket.limited.count", "");
        }
        // The filter spinner's value is saved even when paneFilter is hidden for non-delivery
        // licences.
        config.setProperty("filter.number", jSpinnerFitlter.getValue().toString());
        config.setProperty("product.size1", textSize1.getText());
        config.setProperty("product.size2", textSize2.getText());
        config.setProperty("product.size3", textSize3.getText());
        config.setProperty("ip.master", addressMaster.getText());
        config.setProperty("name.borne", nameBorne.getText());
        config.setProperty("model.caisse", comboValue(jModelCaisse.getSelectedItem()));  
        // Publishes the address to the application-wide AppLocal holder before any lookup, so it
        // is set even when geocoding fails.
        AppLocal.addressResto = m_addressResto;
        
        // Geocodes only when no coordinates are cached and the address is non-empty. A successful
        // lookup is cached in m_latLng and written as decimal text. A null result writes nothing.
        // When coordinates are already cached, they are written directly. With neither an address
        // nor coordinates, both keys are left unchanged.
        if (m_latLng == null && (m_addressResto!=null && !m_addressResto.isEmpty())) {
            m_latLng = AddressFinderHelper.localizationAddressResto(m_addressResto);
         if(m_latLng != null) {
            config.setProperty("address.lat", String.valueOf(m_latLng.lat));
        config.setProperty("address.lon", String.valueOf(m_latLng.lng));
        }
        }else if(m_latLng != null){
          config.setProperty("address.lat", String.valueOf(m_latLng.lat));
        config.setProperty("address.lon", String.valueOf(m_latLng.lng));  
        }
        
        // Writes the key that loadProperties reads for the note box, from the same checkbox as
        // label.noteAtLabel above.
        if (noteAtLabel.isSelected()) {
            config.setProperty("label.printnote", "yes");
        } else {
            config.setProperty("label.printnote", "no");
        }
        if (ingredientAtLabel.isSelected()) {
            config.setProperty("label.printIngredient", "yes");
        } else {
            config.setProperty("label.printIngredient", "no");
        }
        if (ingredientExclusAtLabel1.isSelected()) {
            config.setProperty("label.printIngredientExclus", "yes");
        } else {
            config.setProperty("label.printIngredientExclus", "no");
        }
        if (existBorne.isSelected()) {
            config.setProperty("exist.borne", "yes");
        } else {
            config.setProperty("exist.borne", "no");
        }
        if (remoteSync.isSelected()) {
            config.setProperty("remote.sync", "yes");
        } else {
            config.setProperty("remote.sync", "no");
        }
        
        // A cleared order-mode selection is stored as "", which loadProperties will pass back as
        // an unmatched item.
        config.setProperty("default.modeOrder", comboValue(jModeOrder.getSelectedItem()));
        config.setProperty("model.label", comboValue(listModel.getSelectedItem()));
        // The printer choice goes to the database through dlSales rather than into config. A null
        // selection, for example an empty list, skips the call entirely.
        selectedPrinter = (PrinterInfo) jListPrinters.getSelectedItem();
        try {
            if (selectedPrinter != null) {
                dlSales.setPrinterSummaryKitchen(selectedPrinter.getId());
            }
        } catch (BasicException ex) {
            // Logged only, so the remaining keys are still written even if storing the printer
            // fails.
            LogToFile.log("sever", ex.getMessage(), ex);

        }

        // Maps the displayed French colour name back to the stored English value. Only "Noir"
        // gives "black"; "blanc" or an empty selection gives "white".
        String colo_option = comboValue(listColor.getSelectedItem());
        if (colo_option.equals("Noir")) {
            config.setProperty("color.options", "black");
        } else {
            config.setProperty("color.options", "white");
        }
       
    }

    /**
     * Null-safe toString for combo selections: null gives "" and, for example, the String "2"
     * gives "2".
     */
    private String comboValue(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds every control and nests them: each feature sits in its own 900-pixel-wide
        // FlowLayout row panel, all rows go into jPanel1, and jPanel1 sits inside the scroll pane.
        // The caption strings double as the visible labels, and several combo entries are compared
        // literally elsewhere in this class.
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel1 = new javax.swing.JPanel();
        tablePAnel = new javax.swing.JPanel();
        checktable = new javax.swing.JCheckBox();
        bipPanel = new javax.swing.JPanel();
        checkBip = new javax.swing.JCheckBox();
        blocBipPanel = new javax.swing.JPanel();
        checkblocBip = new javax.swing.JCheckBox();
        bipPanel1 = new javax.swing.JPanel();
        hideTypeOrder = new javax.swing.JCheckBox();
        autoBipperPanel = new javax.swing.JPanel();
        isBipperConnected = new javax.swing.JCheckBox();
        bipperPortCombo = new javax.swing.JComboBox<>();
        jLabel12 = new javax.swing.JLabel();
        prefixBipperNumber = new javax.swing.JSpinner();
        jButton1 = new javax.swing.JButton();
        plusTardPanel = new javax.swing.JPanel();
        checkPlusTard = new javax.swing.JCheckBox();
        planTablePanel = new javax.swing.JPanel();
        checkPlan = new javax.swing.JCheckBox();
        jPanel23 = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        textJunior = new javax.swing.JTextField();
        textSenior = new javax.swing.JTextField();
        textMega = new javax.swing.JTextField();
        textSize1 = new javax.swing.JTextField();
        textSize2 = new javax.swing.JTextField();
        textSize3 = new javax.swing.JTextField();
        productKitchenPanel = new javax.swing.JPanel();
        checkFondNoir = new javax.swing.JCheckBox();
        kitcheAllProductsPanel = new javax.swing.JPanel();
        checkTicketCuisine = new javax.swing.JCheckBox();
        jListPrinters = new javax.swing.JComboBox<>();
        optionsKitchenPanel1 = new javax.swing.JPanel();
        shiftOption = new javax.swing.JCheckBox();
        optionsKitchenPanel = new javax.swing.JPanel();
        distingOption = new javax.swing.JCheckBox();
        jPanel22 = new javax.swing.JPanel();
        imageCategory = new javax.swing.JCheckBox();
        enabledQuantityPanel = new javax.swing.JPanel();
        checkQtt = new javax.swing.JCheckBox();
        groupOptionsPanel = new javax.swing.JPanel();
        checkGroupeOption = new javax.swing.JCheckBox();
        colorOptionsPanel = new javax.swing.JPanel();
        jLabel13 = new javax.swing.JLabel();
        listColor = new javax.swing.JComboBox<>();
        serparateOptionsPanel = new javax.swing.JPanel();
        separateOption = new javax.swing.JCheckBox();
        ingredientExclusLabelPanel = new javax.swing.JPanel();
        ingredientExclusAtLabel1 = new javax.swing.JCheckBox();
        ingredientLabelPanel = new javax.swing.JPanel();
        ingredientAtLabel = new javax.swing.JCheckBox();
        printNoteLabel = new javax.swing.JPanel();
        noteAtLabel = new javax.swing.JCheckBox();
        autoCutterPanel = new javax.swing.JPanel();
        checkAutoCutter = new javax.swing.JCheckBox();
        panelPayment = new javax.swing.JPanel();
        labelPayment = new javax.swing.JLabel();
        cash = new javax.swing.JCheckBox();
        ticketResto = new javax.swing.JCheckBox();
        cb = new javax.swing.JCheckBox();
        free = new javax.swing.JCheckBox();
        cheque = new javax.swing.JCheckBox();
        cashDro = new javax.swing.JCheckBox();
        debit = new javax.swing.JCheckBox();
        BalanceConnection = new javax.swing.JPanel();
        isBalanceConnected = new javax.swing.JCheckBox();
        balancePortCombo = new javax.swing.JComboBox<>();
        tpeConnection = new javax.swing.JPanel();
        isTpeConnected = new javax.swing.JCheckBox();
        portCombo = new javax.swing.JComboBox<>();
        cbDrawerPanel = new javax.swing.JPanel();
        cbDrawer = new javax.swing.JCheckBox();
        encaissementRapidPanel = new javax.swing.JPanel();
        checkPaymentRapid = new javax.swing.JCheckBox();
        encaisseSeparePanel = new javax.swing.JPanel();
        paymentSepare = new javax.swing.JCheckBox();
        renduPanel = new javax.swing.JPanel();
        checkRendMonnaie = new javax.swing.JCheckBox();
        printAvoirPanel = new javax.swing.JPanel();
        checkAvoir = new javax.swing.JCheckBox();
        expireAvoirPanel = new javax.swing.JPanel();
        jLabel10 = new javax.swing.JLabel();
        delaiText = new javax.swing.JTextField();
        delayUnit = new javax.swing.JComboBox<>();
        jPanel21 = new javax.swing.JPanel();
        scannQR = new javax.swing.JCheckBox();
        jPanel11 = new javax.swing.JPanel();
        openDrawer = new javax.swing.JCheckBox();
        jPanel10 = new javax.swing.JPanel();
        displayNameServeur = new javax.swing.JCheckBox();
        jPanel12 = new javax.swing.JPanel();
        printTicketAttente = new javax.swing.JCheckBox();
        jPanel13 = new javax.swing.JPanel();
        sourceOrder = new javax.swing.JCheckBox();
        jPanel19 = new javax.swing.JPanel();
        fondCaisse = new javax.swing.JCheckBox();
        jPanel15 = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        sizeProduct = new javax.swing.JComboBox<>();
        jPanel14 = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        sizeSupplement = new javax.swing.JComboBox<>();
        jPanel9 = new javax.swing.JPanel();
        displayNumberOrder = new javax.swing.JCheckBox();
        jPanel16 = new javax.swing.JPanel();
        noBornePayment = new javax.swing.JCheckBox();
        jPanelTypeCaisse = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jTypeCaisse = new javax.swing.JComboBox<>();
        jPanelModeCaisse = new javax.swing.JPanel();
        jColor = new javax.swing.JButton();
        jColorLight = new javax.swing.JButton();
        labelIpLabel = new javax.swing.JLabel();
        ipLabel = new javax.swing.JTextField();
        labelModel = new javax.swing.JLabel();
        listModel = new javax.swing.JComboBox<>();
        jPanelNameBorne = new javax.swing.JPanel();
        jLabel7 = new javax.swing.JLabel();
        nameBorne = new javax.swing.JTextField();
        jPanelBorne = new javax.swing.JPanel();
        existBorne = new javax.swing.JCheckBox();
        jPanelSyncBorne = new javax.swing.JPanel();
        remoteSync = new javax.swing.JCheckBox();
        jPanelTypeBorne = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        jTypeBorne = new javax.swing.JComboBox<>();
        jPanelModelCaisse = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jModelCaisse = new javax.swing.JComboBox<>();
        labelIpMaster = new javax.swing.JLabel();
        addressMaster = new javax.swing.JTextField();
        jPanel8 = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jModeOrder = new javax.swing.JComboBox<>();
        paneFilter = new javax.swing.JPanel();
        jLabel11 = new javax.swing.JLabel();
        jSpinnerFitlter = new javax.swing.JSpinner();
        paneLimitRappelTicket = new javax.swing.JPanel();
        checkRapelTicket = new javax.swing.JCheckBox();
        countRapelTicketHour = new javax.swing.JSpinner();
        jLabel3 = new javax.swing.JLabel();
        statsEmailPanel = new javax.swing.JPanel();
        checkStatsEmail = new javax.swing.JCheckBox();

        setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        setPreferredSize(new java.awt.Dimension(600, 450));
        setLayout(new java.awt.BorderLayout());

        // The vertical scrollbar is always shown because the content is much taller than the
        // panel's 450-pixel preferred height.
        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        // The fixed 2050-pixel height gives the scroll pane a tall enough view. New rows need this
        // height raised, or they wrap past the visible area.
        jPanel1.setPreferredSize(new java.awt.Dimension(900, 2050));
        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // A row width of 900 inside jPanel1's left FlowLayout forces each row onto its own line,
        // giving a single-column list.
        tablePAnel.setPreferredSize(new java.awt.Dimension(900, 30));
        tablePAnel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checktable.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        checktable.setText("Table obligatoire");
        // Both listeners route to handlers of this class. The handler for this box has an empty
        // body, so its state matters only when saveProperties reads it.
        checktable.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checktableItemStateChanged(evt);
            }
        });
        checktable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checktableActionPerformed(evt);
            }
        });
        tablePAnel.add(checktable);

        jPanel1.add(tablePAnel);

        bipPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        bipPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkBip.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        checkBip.setText("Bip Obligatoire");
        checkBip.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkBipItemStateChanged(evt);
            }
        });
        checkBip.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkBipActionPerformed(evt);
            }
        });
        bipPanel.add(checkBip);

        jPanel1.add(bipPanel);

        blocBipPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        blocBipPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkblocBip.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        checkblocBip.setText("Afficher bloc bipper dans ticket caisse");
        checkblocBip.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkblocBipItemStateChanged(evt);
            }
        });
        checkblocBip.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkblocBipActionPerformed(evt);
            }
        });
        blocBipPanel.add(checkblocBip);

        jPanel1.add(blocBipPanel);

        bipPanel1.setPreferredSize(new java.awt.Dimension(900, 30));
        bipPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        hideTypeOrder.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        hideTypeOrder.setText("Cacher le type de la commande dans pop up Bipper");
        hideTypeOrder.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                hideTypeOrderItemStateChanged(evt);
            }
        });
        bipPanel1.add(hideTypeOrder);

        jPanel1.add(bipPanel1);

        // The automatic-bipper row holds the enable box, the port combo, the prefix spinner and a
        // test button.
        autoBipperPanel.setPreferredSize(new java.awt.Dimension(900, 40));
        autoBipperPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        isBipperConnected.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        isBipperConnected.setText("Attribution de Bipper automatique");
        isBipperConnected.setPreferredSize(new java.awt.Dimension(300, 23));
        isBipperConnected.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                isBipperConnectedItemStateChanged(evt);
            }
        });
        isBipperConnected.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                isBipperConnectedActionPerformed(evt);
            }
        });
        autoBipperPanel.add(isBipperConnected);

        // Editable, so a port missing from the fixed list can be typed. getItemCount in the test
        // handler counts only the listed entries, not typed text.
        bipperPortCombo.setEditable(true);
        bipperPortCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "LPT1", "LPT2", "LPT3", "LPT4", "/dev/ttys0", "/dev/ttys1", "/dev/ttys2", "/dev/ttys3", "/dev/ttys4", "/dev/ttys5" }));
        bipperPortCombo.setPreferredSize(new java.awt.Dimension(100, 30));
        autoBipperPanel.add(bipperPortCombo);

        jLabel12.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        jLabel12.setText("prefixer le N° de Beeper ");
        jLabel12.setPreferredSize(new java.awt.Dimension(200, 23));
        autoBipperPanel.add(jLabel12);

        // Prefix range is 0 to 9 in steps of 1, a single digit placed in front of the three-digit
        // bipper number.
        prefixBipperNumber.setModel(new javax.swing.SpinnerNumberModel(0, 0, 9, 1));
        prefixBipperNumber.setPreferredSize(new java.awt.Dimension(40, 30));
        autoBipperPanel.add(prefixBipperNumber);

        // Starts a background test that sends a number to every listed port (see
        // jButton1ActionPerformed).
        jButton1.setText("Tester");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        autoBipperPanel.add(jButton1);

        jPanel1.add(autoBipperPanel);

        plusTardPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        plusTardPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkPlusTard.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        checkPlusTard.setText("Plus tard");
        checkPlusTard.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkPlusTardItemStateChanged(evt);
            }
        });
        checkPlusTard.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkPlusTardActionPerformed(evt);
            }
        });
        plusTardPanel.add(checkPlusTard);

        jPanel1.add(plusTardPanel);

        planTablePanel.setPreferredSize(new java.awt.Dimension(900, 30));
        planTablePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkPlan.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        checkPlan.setText("désactiver Plan table");
        checkPlan.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkPlanItemStateChanged(evt);
            }
        });
        checkPlan.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkPlanActionPerformed(evt);
            }
        });
        planTablePanel.add(checkPlan);

        jPanel1.add(planTablePanel);

        jPanel23.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel23.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel9.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        jLabel9.setText("Les tailles des produits");
        jLabel9.setPreferredSize(new java.awt.Dimension(200, 23));
        jPanel23.add(jLabel9);

        // These three disabled fields only show the fixed size names. The editable textSize fields
        // after them hold the custom names stored as product.size1 to product.size3.
        textJunior.setText("Junior");
        textJunior.setEnabled(false);
        textJunior.setPreferredSize(new java.awt.Dimension(50, 20));
        jPanel23.add(textJunior);

        textSenior.setText("Senior");
        textSenior.setEnabled(false);
        textSenior.setPreferredSize(new java.awt.Dimension(50, 20));
        jPanel23.add(textSenior);

        textMega.setText("Mega");
        textMega.setEnabled(false);
        textMega.setPreferredSize(new java.awt.Dimension(50, 20));
        jPanel23.add(textMega);

        textSize1.setPreferredSize(new java.awt.Dimension(50, 20));
        jPanel23.add(textSize1);

        textSize2.setPreferredSize(new java.awt.Dimension(50, 20));
        jPanel23.add(textSize2);

        textSize3.setPreferredSize(new java.awt.Dimension(50, 20));
        jPanel23.add(textSize3);

        jPanel1.add(jPanel23);

        productKitchenPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        productKitchenPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkFondNoir.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        checkFondNoir.setText("imprimer les produit dans ticket cuisine avec fond noir");
        checkFondNoir.setPreferredSize(new java.awt.Dimension(400, 23));
        checkFondNoir.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkFondNoirItemStateChanged(evt);
            }
        });
        checkFondNoir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkFondNoirActionPerformed(evt);
            }
        });
        productKitchenPanel.add(checkFondNoir);

        jPanel1.add(productKitchenPanel);

        kitcheAllProductsPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        kitcheAllProductsPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkTicketCuisine.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        checkTicketCuisine.setText("imprimer ticket cuisine avec tous les produits");
        checkTicketCuisine.setPreferredSize(new java.awt.Dimension(300, 23));
        checkTicketCuisine.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkTicketCuisineItemStateChanged(evt);
            }
        });
        // The change listener, rather than the item listener, drives the printer combo's
        // visibility, so it follows the box's selected state.
        checkTicketCuisine.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                checkTicketCuisineStateChanged(evt);
            }
        });
        checkTicketCuisine.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                checkTicketCuisineComponentHidden(evt);
            }
        });
        checkTicketCuisine.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkTicketCuisineActionPerformed(evt);
            }
        });
        kitcheAllProductsPanel.add(checkTicketCuisine);

        // Holds PrinterInfo objects filled by the second constructor. Its visibility follows
        // checkTicketCuisine.
        jListPrinters.setPreferredSize(new java.awt.Dimension(250, 23));
        kitcheAllProductsPanel.add(jListPrinters);

        jPanel1.add(kitcheAllProductsPanel);

        optionsKitchenPanel1.setPreferredSize(new java.awt.Dimension(900, 30));
        optionsKitchenPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        shiftOption.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        shiftOption.setText("différencier entre les groupes des options par un décalage ");
        shiftOption.setPreferredSize(new java.awt.Dimension(500, 23));
        shiftOption.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                shiftOptionItemStateChanged(evt);
            }
        });
        shiftOption.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                shiftOptionStateChanged(evt);
            }
        });
        shiftOption.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                shiftOptionComponentHidden(evt);
            }
        });
        shiftOption.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                shiftOptionActionPerformed(evt);
            }
        });
        optionsKitchenPanel1.add(shiftOption);

        jPanel1.add(optionsKitchenPanel1);

        optionsKitchenPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        optionsKitchenPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        distingOption.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        distingOption.setText("différencier entre les options payants et les options gratuits dans ticket cuisine ");
        distingOption.setPreferredSize(new java.awt.Dimension(500, 23));
        distingOption.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                distingOptionItemStateChanged(evt);
            }
        });
        distingOption.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                distingOptionStateChanged(evt);
            }
        });
        distingOption.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                distingOptionComponentHidden(evt);
            }
        });
        distingOption.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                distingOptionActionPerformed(evt);
            }
        });
        optionsKitchenPanel.add(distingOption);

        jPanel1.add(optionsKitchenPanel);

        jPanel22.setPreferredSize(new java.awt.Dimension(900, 30));
        jPanel22.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        imageCategory.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        imageCategory.setText("Afficher image catgorie ");
        imageCategory.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                imageCategoryItemStateChanged(evt);
            }
        });
        imageCategory.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                imageCategoryActionPerformed(evt);
            }
        });
        jPanel22.add(imageCategory);

        jPanel1.add(jPanel22);

        enabledQuantityPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        enabledQuantityPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkQtt.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        checkQtt.setText("désactiver quantité");
        checkQtt.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkQttItemStateChanged(evt);
            }
        });
        checkQtt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkQttActionPerformed(evt);
            }
        });
        enabledQuantityPanel.add(checkQtt);

        jPanel1.add(enabledQuantityPanel);

        groupOptionsPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        groupOptionsPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkGroupeOption.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        checkGroupeOption.setText("groupement option");
        checkGroupeOption.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkGroupeOptionItemStateChanged(evt);
            }
        });
        checkGroupeOption.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkGroupeOptionActionPerformed(evt);
            }
        });
        groupOptionsPanel.add(checkGroupeOption);

        jPanel1.add(groupOptionsPanel);

        colorOptionsPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        colorOptionsPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel13.setText("Couleur fond de pop Up options");
        jLabel13.setPreferredSize(new java.awt.Dimension(200, 23));
        colorOptionsPanel.add(jLabel13);

        // These two strings are matched literally in loadProperties and saveProperties ("Noir"
        // maps to black). Renaming them breaks the colour round trip.
        listColor.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Noir", "blanc" }));
        listColor.setPreferredSize(new java.awt.Dimension(100, 23));
        colorOptionsPanel.add(listColor);

        jPanel1.add(colorOptionsPanel);

        serparateOptionsPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        serparateOptionsPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        separateOption.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        separateOption.setText("séparer l'affichage des options par unitée");
        separateOption.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                separateOptionItemStateChanged(evt);
            }
        });
        separateOption.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                separateOptionActionPerformed(evt);
            }
        });
        serparateOptionsPanel.add(separateOption);

        jPanel1.add(serparateOptionsPanel);

        ingredientExclusLabelPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        ingredientExclusLabelPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        ingredientExclusAtLabel1.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        ingredientExclusAtLabel1.setText("Imprimer les ingredients Exclus dans l'étiquette (_Sans xxxx)");
        ingredientExclusAtLabel1.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                ingredientExclusAtLabel1ItemStateChanged(evt);
            }
        });
        ingredientExclusAtLabel1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ingredientExclusAtLabel1ActionPerformed(evt);
            }
        });
        ingredientExclusLabelPanel.add(ingredientExclusAtLabel1);

        jPanel1.add(ingredientExclusLabelPanel);

        ingredientLabelPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        ingredientLabelPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        ingredientAtLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        ingredientAtLabel.setText("Imprimer les ingredients dans l'étiquette");
        ingredientAtLabel.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                ingredientAtLabelItemStateChanged(evt);
            }
        });
        ingredientAtLabel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ingredientAtLabelActionPerformed(evt);
            }
        });
        ingredientLabelPanel.add(ingredientAtLabel);

        jPanel1.add(ingredientLabelPanel);

        printNoteLabel.setPreferredSize(new java.awt.Dimension(900, 30));
        printNoteLabel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        noteAtLabel.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        noteAtLabel.setText("Imprimer le commentaire dans l'étiquette");
        noteAtLabel.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                noteAtLabelItemStateChanged(evt);
            }
        });
        noteAtLabel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                noteAtLabelActionPerformed(evt);
            }
        });
        printNoteLabel.add(noteAtLabel);

        jPanel1.add(printNoteLabel);

        autoCutterPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        autoCutterPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkAutoCutter.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        checkAutoCutter.setText("Coupure automatique des étiquettes (Auto-cutter)");
        checkAutoCutter.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkAutoCutterItemStateChanged(evt);
            }
        });
        checkAutoCutter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkAutoCutterActionPerformed(evt);
            }
        });
        autoCutterPanel.add(checkAutoCutter);

        jPanel1.add(autoCutterPanel);

        panelPayment.setPreferredSize(new java.awt.Dimension(900, 30));
        panelPayment.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        labelPayment.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        labelPayment.setText("Les modes de paiements");
        labelPayment.setPreferredSize(new java.awt.Dimension(200, 20));
        panelPayment.add(labelPayment);

        cash.setText("Espece");
        panelPayment.add(cash);

        ticketResto.setText("TR");
        panelPayment.add(ticketResto);

        cb.setText("CB");
        // A ChangeListener on a checkbox fires on every button model change, including rollover
        // and press, so visibility is reapplied often. The result depends only on the selected
        // state.
        cb.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                cbStateChanged(evt);
            }
        });
        panelPayment.add(cb);

        free.setText("Avoir");
        free.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                freeActionPerformed(evt);
            }
        });
        panelPayment.add(free);

        cheque.setText("Cheque");
        panelPayment.add(cheque);

        cashDro.setText("CashDro");
        panelPayment.add(cashDro);

        debit.setText("Debit");
        panelPayment.add(debit);

        jPanel1.add(panelPayment);

        BalanceConnection.setPreferredSize(new java.awt.Dimension(900, 40));
        BalanceConnection.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        isBalanceConnected.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        isBalanceConnected.setText("Connecter la Balance à la caisse");
        isBalanceConnected.setPreferredSize(new java.awt.Dimension(200, 23));
        isBalanceConnected.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                isBalanceConnectedItemStateChanged(evt);
            }
        });
        isBalanceConnected.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                isBalanceConnectedActionPerformed(evt);
            }
        });
        BalanceConnection.add(isBalanceConnected);

        // The scale port combo offers the same editable list as the other two port combos.
        balancePortCombo.setEditable(true);
        balancePortCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "LPT1", "LPT2", "LPT3", "LPT4", "/dev/ttys0", "/dev/ttys1", "/dev/ttys2", "/dev/ttys3", "/dev/ttys4", "/dev/ttys5" }));
        balancePortCombo.setPreferredSize(new java.awt.Dimension(100, 30));
        BalanceConnection.add(balancePortCombo);

        jPanel1.add(BalanceConnection);

        tpeConnection.setPreferredSize(new java.awt.Dimension(900, 40));
        tpeConnection.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        isTpeConnected.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        isTpeConnected.setText("Connecter le TPE à la caisse");
        isTpeConnected.setPreferredSize(new java.awt.Dimension(200, 23));
        isTpeConnected.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                isTpeConnectedItemStateChanged(evt);
            }
        });
        isTpeConnected.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                isTpeConnectedActionPerformed(evt);
            }
        });
        tpeConnection.add(isTpeConnected);

        // The payment terminal port list is editable too, and its text is saved through toString.
        portCombo.setEditable(true);
        portCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "LPT1", "LPT2", "LPT3", "LPT4", "/dev/ttys0", "/dev/ttys1", "/dev/ttys2", "/dev/ttys3", "/dev/ttys4", "/dev/ttys5" }));
        portCombo.setPreferredSize(new java.awt.Dimension(100, 30));
        tpeConnection.add(portCombo);

        jPanel1.add(tpeConnection);

        cbDrawerPanel.setPreferredSize(new java.awt.Dimension(900, 40));
        cbDrawerPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        cbDrawer.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        cbDrawer.setText("Ouvrir le tiroir au cas de paiement par CB");
        cbDrawer.setPreferredSize(new java.awt.Dimension(300, 23));
        cbDrawer.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cbDrawerItemStateChanged(evt);
            }
        });
        cbDrawer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbDrawerActionPerformed(evt);
            }
        });
        cbDrawerPanel.add(cbDrawer);

        jPanel1.add(cbDrawerPanel);

        encaissementRapidPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        encaissementRapidPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkPaymentRapid.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        checkPaymentRapid.setText("encaissement rapide");
        checkPaymentRapid.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkPaymentRapidItemStateChanged(evt);
            }
        });
        encaissementRapidPanel.add(checkPaymentRapid);

        jPanel1.add(encaissementRapidPanel);

        encaisseSeparePanel.setPreferredSize(new java.awt.Dimension(900, 30));
        encaisseSeparePanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        paymentSepare.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        paymentSepare.setText("Encaissement séparé");
        paymentSepare.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                paymentSepareItemStateChanged(evt);
            }
        });
        paymentSepare.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                paymentSepareActionPerformed(evt);
            }
        });
        encaisseSeparePanel.add(paymentSepare);

        jPanel1.add(encaisseSeparePanel);

        renduPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        renduPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkRendMonnaie.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        checkRendMonnaie.setText("Imprimer le rendu monnaie");
        checkRendMonnaie.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkRendMonnaieItemStateChanged(evt);
            }
        });
        checkRendMonnaie.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkRendMonnaieActionPerformed(evt);
            }
        });
        renduPanel.add(checkRendMonnaie);

        jPanel1.add(renduPanel);

        printAvoirPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        printAvoirPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkAvoir.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        checkAvoir.setText("Impression Avoir");
        checkAvoir.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkAvoirItemStateChanged(evt);
            }
        });
        checkAvoir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkAvoirActionPerformed(evt);
            }
        });
        printAvoirPanel.add(checkAvoir);

        jPanel1.add(printAvoirPanel);

        expireAvoirPanel.setPreferredSize(new java.awt.Dimension(900, 40));
        expireAvoirPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel10.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        jLabel10.setText("Expération de ticket Avoir après");
        jLabel10.setPreferredSize(new java.awt.Dimension(200, 23));
        expireAvoirPanel.add(jLabel10);

        delaiText.setPreferredSize(new java.awt.Dimension(50, 20));
        expireAvoirPanel.add(delaiText);

        // "Mois" is the unit loadProperties falls back to. Stored units must match one of these
        // three strings exactly to be selected.
        delayUnit.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Années", "Mois", "Jours" }));
        delayUnit.setPreferredSize(new java.awt.Dimension(100, 30));
        expireAvoirPanel.add(delayUnit);

        jPanel1.add(expireAvoirPanel);

        jPanel21.setPreferredSize(new java.awt.Dimension(900, 30));
        jPanel21.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        scannQR.setText("Scanner le QR code");
        scannQR.setPreferredSize(new java.awt.Dimension(150, 30));
        jPanel21.add(scannQR);

        jPanel1.add(jPanel21);

        jPanel11.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel11.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        openDrawer.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        openDrawer.setText("Ouvrir le Tiroir Après l'encaissement");
        openDrawer.setPreferredSize(new java.awt.Dimension(315, 30));
        openDrawer.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                openDrawerItemStateChanged(evt);
            }
        });
        openDrawer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openDrawerActionPerformed(evt);
            }
        });
        jPanel11.add(openDrawer);

        jPanel1.add(jPanel11);

        jPanel10.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel10.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        displayNameServeur.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        displayNameServeur.setText("Afficher le nom de serveur dans ticket cuisine");
        displayNameServeur.setPreferredSize(new java.awt.Dimension(315, 30));
        displayNameServeur.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                displayNameServeurItemStateChanged(evt);
            }
        });
        displayNameServeur.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                displayNameServeurActionPerformed(evt);
            }
        });
        jPanel10.add(displayNameServeur);

        jPanel1.add(jPanel10);

        jPanel12.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel12.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        printTicketAttente.setText("Imprimer le ticket au passage de commande en attente");
        printTicketAttente.setPreferredSize(new java.awt.Dimension(520, 30));
        jPanel12.add(printTicketAttente);

        jPanel1.add(jPanel12);

        jPanel13.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel13.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        sourceOrder.setText("module commande en attente avancé");
        sourceOrder.setPreferredSize(new java.awt.Dimension(520, 30));
        sourceOrder.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sourceOrderActionPerformed(evt);
            }
        });
        jPanel13.add(sourceOrder);

        jPanel1.add(jPanel13);

        jPanel19.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel19.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        fondCaisse.setText("Afficher Fond de caisse");
        fondCaisse.setPreferredSize(new java.awt.Dimension(520, 30));
        fondCaisse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fondCaisseActionPerformed(evt);
            }
        });
        jPanel19.add(fondCaisse);

        jPanel1.add(jPanel19);

        jPanel15.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel15.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel4.setText("Taille produit");
        jLabel4.setPreferredSize(new java.awt.Dimension(200, 20));
        jPanel15.add(jLabel4);

        // Product and supplement sizes are offered as the strings "1" to "8", and those strings
        // are what gets stored.
        sizeProduct.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "1", "2", "3", "4", "5", "6", "7", "8" }));
        sizeProduct.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel15.add(sizeProduct);

        jPanel1.add(jPanel15);

        jPanel14.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel14.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel5.setText("Taille Supplement");
        jLabel5.setPreferredSize(new java.awt.Dimension(200, 20));
        jPanel14.add(jLabel5);

        sizeSupplement.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "1", "2", "3", "4", "5", "6", "7", "8" }));
        sizeSupplement.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel14.add(sizeSupplement);

        jPanel1.add(jPanel14);

        jPanel9.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel9.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        displayNumberOrder.setText("Afficher numéro de la commande dans ticket  cuisine");
        displayNumberOrder.setPreferredSize(new java.awt.Dimension(520, 30));
        jPanel9.add(displayNumberOrder);

        jPanel1.add(jPanel9);

        jPanel16.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel16.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        noBornePayment.setText("Désactiver le paiment à la borne");
        noBornePayment.setPreferredSize(new java.awt.Dimension(520, 30));
        jPanel16.add(noBornePayment);

        jPanel1.add(jPanel16);

        jPanelTypeCaisse.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelTypeCaisse.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel1.setText("Mode caisse");
        jLabel1.setPreferredSize(new java.awt.Dimension(200, 14));
        jPanelTypeCaisse.add(jLabel1);

        // These three captions are compared literally in jTypeCaisseActionPerformed and stored as
        // mode.display.
        jTypeCaisse.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Caisse", "Borne", "Ecran cuisine" }));
        jTypeCaisse.setPreferredSize(new java.awt.Dimension(200, 30));
        jTypeCaisse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTypeCaisseActionPerformed(evt);
            }
        });
        jPanelTypeCaisse.add(jTypeCaisse);

        // Starts with all six children. jTypeCaisseActionPerformed empties it and re-adds only the
        // colour buttons for "Borne", or only the label printer IP and model for "Ecran cuisine".
        jPanelModeCaisse.setPreferredSize(new java.awt.Dimension(500, 35));
        jPanelModeCaisse.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jColor.setText("Color borne");
        jColor.setPreferredSize(new java.awt.Dimension(200, 28));
        jColor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jColorActionPerformed(evt);
            }
        });
        jPanelModeCaisse.add(jColor);

        jColorLight.setText("Color borne 2");
        jColorLight.setPreferredSize(new java.awt.Dimension(200, 28));
        jColorLight.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jColorLightActionPerformed(evt);
            }
        });
        jPanelModeCaisse.add(jColorLight);

        labelIpLabel.setText("ip etiquette ");
        labelIpLabel.setPreferredSize(new java.awt.Dimension(100, 28));
        jPanelModeCaisse.add(labelIpLabel);

        ipLabel.setPreferredSize(new java.awt.Dimension(150, 28));
        jPanelModeCaisse.add(ipLabel);

        labelModel.setText("Model");
        labelModel.setPreferredSize(new java.awt.Dimension(80, 14));
        jPanelModeCaisse.add(labelModel);

        // Label printer model choices, saved as model.label.
        listModel.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "SLCS(Bixolon)", "EPL(Zebra)" }));
        jPanelModeCaisse.add(listModel);

        jPanelTypeCaisse.add(jPanelModeCaisse);

        jPanel1.add(jPanelTypeCaisse);

        jPanelNameBorne.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelNameBorne.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel7.setText("Nom Borne");
        jLabel7.setPreferredSize(new java.awt.Dimension(200, 25));
        jPanelNameBorne.add(jLabel7);

        nameBorne.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelNameBorne.add(nameBorne);

        jPanel1.add(jPanelNameBorne);

        jPanelBorne.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelBorne.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        existBorne.setText("Lié à une borne ?");
        existBorne.setPreferredSize(new java.awt.Dimension(150, 30));
        jPanelBorne.add(existBorne);

        jPanel1.add(jPanelBorne);

        jPanelSyncBorne.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelSyncBorne.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        remoteSync.setText("Synchronisation à distance");
        remoteSync.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelSyncBorne.add(remoteSync);

        jPanel1.add(jPanelSyncBorne);

        jPanelTypeBorne.setPreferredSize(new java.awt.Dimension(1000, 40));
        jPanelTypeBorne.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel6.setText("Type Borne");
        jLabel6.setPreferredSize(new java.awt.Dimension(200, 14));
        jPanelTypeBorne.add(jLabel6);

        jTypeBorne.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "vertical", "horizontal" }));
        jTypeBorne.setPreferredSize(new java.awt.Dimension(200, 30));
        jTypeBorne.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTypeBorneActionPerformed(evt);
            }
        });
        jPanelTypeBorne.add(jTypeBorne);

        jPanel1.add(jPanelTypeBorne);

        jPanelModelCaisse.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanelModelCaisse.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel2.setText("type caisse");
        jLabel2.setPreferredSize(new java.awt.Dimension(200, 23));
        jPanelModelCaisse.add(jLabel2);

        // "Esclave" is the only value that reveals the master IP row. loadProperties falls back to
        // "Standalone".
        jModelCaisse.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Maitre", "Esclave", "Standalone" }));
        jModelCaisse.setPreferredSize(new java.awt.Dimension(200, 30));
        jModelCaisse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jModelCaisseActionPerformed(evt);
            }
        });
        jPanelModelCaisse.add(jModelCaisse);

        labelIpMaster.setText("Adresse Ip de Maitre");
        labelIpMaster.setPreferredSize(new java.awt.Dimension(120, 30));
        jPanelModelCaisse.add(labelIpMaster);

        addressMaster.setPreferredSize(new java.awt.Dimension(150, 30));
        jPanelModelCaisse.add(addressMaster);

        jPanel1.add(jPanelModelCaisse);

        jPanel8.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanel8.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel8.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        jLabel8.setText("Mode commande par défaut");
        jLabel8.setPreferredSize(new java.awt.Dimension(200, 23));
        jPanel8.add(jLabel8);

        // Default order mode choices. The combo has no handler, so selecting one only changes what
        // is saved.
        jModeOrder.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Sur Place", "A Emporter", "En Livraison" }));
        jModeOrder.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel8.add(jModeOrder);

        jPanel1.add(jPanel8);

        paneFilter.setPreferredSize(new java.awt.Dimension(900, 40));
        paneFilter.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel11.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        jLabel11.setText("nombre de chiffre pour commencer le filtre des clients a la livraison");
        jLabel11.setPreferredSize(new java.awt.Dimension(370, 23));
        paneFilter.add(jLabel11);

        // Digits needed before the delivery client filter starts, from 1 to 10. loadProperties
        // replaces the initial 1 with 4 when nothing is stored.
        jSpinnerFitlter.setModel(new javax.swing.SpinnerNumberModel(1, 1, 10, 1));
        jSpinnerFitlter.setPreferredSize(new java.awt.Dimension(40, 30));
        paneFilter.add(jSpinnerFitlter);

        jPanel1.add(paneFilter);

        paneLimitRappelTicket.setPreferredSize(new java.awt.Dimension(900, 40));
        paneLimitRappelTicket.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkRapelTicket.setText("Limiter en heure la période affichée en rappel tickets");
        checkRapelTicket.setPreferredSize(new java.awt.Dimension(520, 30));
        paneLimitRappelTicket.add(checkRapelTicket);

        // Hours to show in ticket recall when the limit is on, from 1 to 10.
        countRapelTicketHour.setModel(new javax.swing.SpinnerNumberModel(1, 1, 10, 1));
        countRapelTicketHour.setPreferredSize(new java.awt.Dimension(40, 30));
        paneLimitRappelTicket.add(countRapelTicketHour);

        jPanel1.add(paneLimitRappelTicket);

        // A label with no text set, added as a spacer between the recall row and the email row.
        jPanel1.add(jLabel3);

        statsEmailPanel.setPreferredSize(new java.awt.Dimension(900, 30));
        statsEmailPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkStatsEmail.setFont(new java.awt.Font("Tahoma", 0, 12)); // NOI18N
        checkStatsEmail.setText("Envoyer le journal de synthèse par Mail");
        checkStatsEmail.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkStatsEmailItemStateChanged(evt);
            }
        });
        statsEmailPanel.add(checkStatsEmail);

        jPanel1.add(statsEmailPanel);

        // jPanel1 is the scrolled view, so rows are added to it and never to the outer panel
        // directly.
        jScrollPane1.setViewportView(jPanel1);

        add(jScrollPane1, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents


    /**
     * Empty handler. The table box is read only by saveProperties.
     */
    private void checktableItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checktableItemStateChanged
    }//GEN-LAST:event_checktableItemStateChanged

    private void checkBipItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkBipItemStateChanged
    }//GEN-LAST:event_checkBipItemStateChanged

    private void checktableActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checktableActionPerformed
    }//GEN-LAST:event_checktableActionPerformed

    private void checkPaymentRapidItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkPaymentRapidItemStateChanged
    }//GEN-LAST:event_checkPaymentRapidItemStateChanged

    private void checkPlusTardItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkPlusTardItemStateChanged
    }//GEN-LAST:event_checkPlusTardItemStateChanged

    private void checkPlusTardActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkPlusTardActionPerformed
    }//GEN-LAST:event_checkPlusTardActionPerformed

    private void checkRendMonnaieItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkRendMonnaieItemStateChanged
    }//GEN-LAST:event_checkRendMonnaieItemStateChanged

    private void checkRendMonnaieActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkRendMonnaieActionPerformed
    }//GEN-LAST:event_checkRendMonnaieActionPerformed

    /**
     * Shows the expiry delay row while credit printing is checked and hides it otherwise. It fires
     * only on real state changes, which is why loadProperties also sets the visibility itself.
     */
    private void checkAvoirItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkAvoirItemStateChanged

        if (checkAvoir.isSelected()) {
            expireAvoirPanel.setVisible(true);
        } else {
            expireAvoirPanel.setVisible(false);

        }
    }//GEN-LAST:event_checkAvoirItemStateChanged

    private void checkAvoirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkAvoirActionPerformed
    }//GEN-LAST:event_checkAvoirActionPerformed

    private void checkQttItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkQttItemStateChanged
    }//GEN-LAST:event_checkQttItemStateChanged

    private void checkQttActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkQttActionPerformed
    }//GEN-LAST:event_checkQttActionPerformed

    private void checkPlanItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkPlanItemStateChanged
    }//GEN-LAST:event_checkPlanItemStateChanged

    private void checkPlanActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkPlanActionPerformed
    }//GEN-LAST:event_checkPlanActionPerformed

    private void checkAutoCutterItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkAutoCutterItemStateChanged
    }//GEN-LAST:event_checkAutoCutterItemStateChanged

    private void checkAutoCutterActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkAutoCutterActionPerformed
    }//GEN-LAST:event_checkAutoCutterActionPerformed

    private void checkTicketCuisineItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkTicketCuisineItemStateChanged
    }//GEN-LAST:event_checkTicketCuisineItemStateChanged

    private void checkTicketCuisineActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkTicketCuisineActionPerformed
    }//GEN-LAST:event_checkTicketCuisineActionPerformed

    private void checkGroupeOptionItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkGroupeOptionItemStateChanged
    }//GEN-LAST:event_checkGroupeOptionItemStateChanged

    private void checkGroupeOptionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkGroupeOptionActionPerformed
    }//GEN-LAST:event_checkGroupeOptionActionPerformed

    private void checkFondNoirItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkFondNoirItemStateChanged
    }//GEN-LAST:event_checkFondNoirItemStateChanged

    private void checkFondNoirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkFondNoirActionPerformed
    }//GEN-LAST:event_checkFondNoirActionPerformed

    private void ingredientAtLabelItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_ingredientAtLabelItemStateChanged
    }//GEN-LAST:event_ingredientAtLabelItemStateChanged

    private void ingredientAtLabelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ingredientAtLabelActionPerformed
    }//GEN-LAST:event_ingredientAtLabelActionPerformed

    private void separateOptionItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_separateOptionItemStateChanged
    }//GEN-LAST:event_separateOptionItemStateChanged

    private void separateOptionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_separateOptionActionPerformed


    }//GEN-LAST:event_separateOptionActionPerformed

    private void paymentSepareItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_paymentSepareItemStateChanged
    }//GEN-LAST:event_paymentSepareItemStateChanged

    private void paymentSepareActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_paymentSepareActionPerformed
    }//GEN-LAST:event_paymentSepareActionPerformed

    private void imageCategoryItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_imageCategoryItemStateChanged

    }//GEN-LAST:event_imageCategoryItemStateChanged

    private void imageCategoryActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_imageCategoryActionPerformed
    }//GEN-LAST:event_imageCategoryActionPerformed

    /**
     * Fired by user selection and by loadProperties' setSelectedItem. Only "Esclave" shows the
     * master IP label and field; any other value or a null selection hides them, while the field's
     * text is still saved.
     */
    private void jModelCaisseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jModelCaisseActionPerformed
        String modelCaisse = (String) jModelCaisse.getSelectedItem();
        if (modelCaisse != null && modelCaisse.equals("Esclave")) {
            labelIpMaster.setVisible(true);
            addressMaster.setVisible(true);
        } else {

            labelIpMaster.setVisible(false);
            addressMaster.setVisible(false);
        }

    }//GEN-LAST:event_jModelCaisseActionPerformed

    private void displayNameServeurItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_displayNameServeurItemStateChanged
    }//GEN-LAST:event_displayNameServeurItemStateChanged

    private void displayNameServeurActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_displayNameServeurActionPerformed
    }//GEN-LAST:event_displayNameServeurActionPerformed

    private void isTpeConnectedItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_isTpeConnectedItemStateChanged


    }//GEN-LAST:event_isTpeConnectedItemStateChanged

    private void isTpeConnectedActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_isTpeConnectedActionPerformed
    }//GEN-LAST:event_isTpeConnectedActionPerformed

    /**
     * Shows the payment terminal and card-drawer rows only while card payment is selected. Hidden
     * rows keep their values, and saveProperties still writes cb.drawer.
     */
    private void cbStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_cbStateChanged


        tpeConnection.setVisible(cb.isSelected());
        cbDrawerPanel.setVisible(cb.isSelected());


    }//GEN-LAST:event_cbStateChanged

    /**
     * Rebuilds the mode-dependent rows for the selected mode and records the chosen visibility in
     * the four show flags, so that disapearUserParams can restore it later. This runs each time
     * mode.display is loaded, because setSelectedItem fires the action event. The println only
     * traces the event on the console.
     */
    private void jTypeCaisseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTypeCaisseActionPerformed
        String typeCaisse = (String) jTypeCaisse.getSelectedItem();
        System.out.println("+++++ change type caisse");
        if (typeCaisse != null) {
            // "Borne": the kiosk name, sync and type rows appear, the link-to-kiosk row is hidden,
            // and the mode row keeps only the two colour buttons.
            if (typeCaisse.equals("Borne")) {
                jPanelBorne.setVisible(false);
                jPanelTypeBorne.setVisible(true);
                jPanelSyncBorne.setVisible(true);
                jPanelNameBorne.setVisible(true);
                
                // removeAll detaches every child. Only the colour buttons are re-added, so the
                // label IP and model controls leave the layout rather than just being hidden.
                jPanelModeCaisse.removeAll();
               
                jPanelModeCaisse.add(jColor);
                jColor.setVisible(true);
                 jPanelModeCaisse.add(jColorLight);
                jColorLight.setVisible(true);
                labelIpLabel.setVisible(false);
                ipLabel.setVisible(false);
                labelModel.setVisible(false);
                listModel.setVisible(false);
                
                // After children change on a displayed container, revalidate recomputes the layout
                // and repaint redraws it. Without them the old buttons can remain on screen.
                jPanelModeCaisse.revalidate();
                jPanelModeCaisse.repaint();
                jPanelModeCaisse.setVisible(true);
                showNameBorne = true;
                showLinkBorne = false;
                showSyncBorne = true;
                showTypeBorne = true;

            } else if(typeCaisse.equals("Ecran cuisine")) {
                jPanelBorne.setVisible(false);
                jPanelTypeBorne.setVisible(false);
                jPanelSyncBorne.setVisible(false);
                jPanelNameBorne.setVisible(false);
                jPanelModeCaisse.removeAll();
                jPanelModeCaisse.add(labelIpLabel);
                jPanelModeCaisse.add(ipLabel);
                jPanelModeCaisse.add(labelModel);
                jPanelModeCaisse.add(listModel);
                
                jColor.setVisible(false);
                jColorLight.setVisible(false);
                labelIpLabel.setVisible(true);
                ipLabel.setVisible(true);
                labelModel.setVisible(true);
                listModel.setVisible(true);
                jPanelModeCaisse.revalidate();
                jPanelModeCaisse.repaint();
                jPanelModeCaisse.setVisible(true);
                showNameBorne = false;
                showLinkBorne = false;
                showSyncBorne = false;
                showTypeBorne = false;

            } else {
                jPanelModeCaisse.setVisible(false);
                jPanelNameBorne.setVisible(false);
                jPanelTypeBorne.setVisible(false);
                jPanelSyncBorne.setVisible(false);
                jPanelBorne.setVisible(true);
                showNameBorne = false;
                showLinkBorne = true;
                showSyncBorne = false;
                showTypeBorne = false;

            }
        } else {
            // A null selection hides every kiosk-related row and clears all four flags.
            jPanelModeCaisse.setVisible(false);
            jPanelTypeBorne.setVisible(false);
            jPanelSyncBorne.setVisible(false);
            jPanelNameBorne.setVisible(false);
            jPanelBorne.setVisible(false);
            showNameBorne = false;
            showLinkBorne = false;
            showSyncBorne = false;
            showTypeBorne = false;

        }
    }//GEN-LAST:event_jTypeCaisseActionPerformed

    /**
     * Opens a colour chooser preset to the current kiosk colour and stores the pick as "r,g,b".
     * For example, pure orange gives "255,128,0". An empty colour presets the chooser to (137,
     * 196, 244). A stored string with fewer than three comma-separated numbers throws when it is
     * parsed here.
     */
    private void jColorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jColorActionPerformed
        Color oldColor;
        if (colorBorne != null && !colorBorne.isEmpty()) {
            String[] tabColor = colorBorne.split(",");
            oldColor = new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()),
                    Integer.parseInt(tabColor[2].trim()));
        } else {
            oldColor = new Color(137, 196, 244);
        }
        Color newColor = JColorChooser.showDialog(
                this,
                "Choisir la couleur de la borne",
                oldColor);
        // showDialog returns null on cancel, so the previous colour string is kept. The button is
        // repainted in both cases.
        if (newColor != null) {
            colorBorne = newColor.getRed() + "," + newColor.getGreen() + "," + newColor.getBlue();

        }
        changeColorBorne();
    }//GEN-LAST:event_jColorActionPerformed

    private void isBalanceConnectedItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_isBalanceConnectedItemStateChanged
    }//GEN-LAST:event_isBalanceConnectedItemStateChanged

    private void isBalanceConnectedActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_isBalanceConnectedActionPerformed
    }//GEN-LAST:event_isBalanceConnectedActionPerformed

    private void openDrawerItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_openDrawerItemStateChanged
    }//GEN-LAST:event_openDrawerItemStateChanged

    private void openDrawerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_openDrawerActionPerformed
    }//GEN-LAST:event_openDrawerActionPerformed

    private void ingredientExclusAtLabel1ItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_ingredientExclusAtLabel1ItemStateChanged
    }//GEN-LAST:event_ingredientExclusAtLabel1ItemStateChanged

    private void ingredientExclusAtLabel1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ingredientExclusAtLabel1ActionPerformed
    }//GEN-LAST:event_ingredientExclusAtLabel1ActionPerformed

    private void noteAtLabelItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_noteAtLabelItemStateChanged
    }//GEN-LAST:event_noteAtLabelItemStateChanged

    private void noteAtLabelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_noteAtLabelActionPerformed
    }//GEN-LAST:event_noteAtLabelActionPerformed

    private void sourceOrderActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_sourceOrderActionPerformed
      

    }//GEN-LAST:event_sourceOrderActionPerformed

    private void isBipperConnectedItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_isBipperConnectedItemStateChanged
    }//GEN-LAST:event_isBipperConnectedItemStateChanged

    private void isBipperConnectedActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_isBipperConnectedActionPerformed
    }//GEN-LAST:event_isBipperConnectedActionPerformed

    /**
     * Tests every listed bipper port on a background thread so the UI does not block. For each
     * entry at index i, it sends the number made of the prefix digit followed by i+1 zero-padded
     * to three digits. With prefix 2, the fifth entry (i = 4) gets "2" + "005" = 2005; with prefix
     * 0, the first entry gets "0001", parsed as 1.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop bound counts the combo's list entries, so a port typed into the
                // editable field but absent from the list is not tested.
                for (int i = 0; i < bipperPortCombo.getItemCount(); i++) {

                    try {
                        String port = (String) bipperPortCombo.getItemAt(i);
                        BipperService bipperService = new BipperService(port);
                        String bipper = prefixBipperNumber.getValue() + StringUtils.leftPad((i + 1) + "", 3, "0");

                        // Integer.valueOf drops leading zeros, so a prefix of 0 sends the plain
                        // index, such as 1 for the first port.
                        bipperService.initAndSetNumeroBipper(Integer.valueOf(bipper));

                    } catch (Exception ex) {
                        // Any failure on one port opens a notification for that port, with 1500 as
                        // the window's duration argument, and the loop goes on to the next port. A
                        // new JFrame is created for each failed port.
                        new NotifyWindow(new JFrame(), Color.CYAN, "le port " + bipperPortCombo.getItemAt(i) + " n'est pas le port connct\u00e9 a l afficheur client", 1500, NPosition.TOP_RIGHT);

                    }

                }

            }
        }).start();


    }//GEN-LAST:event_jButton1ActionPerformed

    private void checkStatsEmailItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkStatsEmailItemStateChanged
    }//GEN-LAST:event_checkStatsEmailItemStateChanged

    /**
     * Same chooser flow as jColorActionPerformed, applied to the second kiosk colour string
     * color_lightBorne and its button.
     */
    private void jColorLightActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jColorLightActionPerformed
         Color oldColor;
        if (color_lightBorne != null && !color_lightBorne.isEmpty()) {
            String[] tabColor = color_lightBorne.split(",");
            oldColor = new Color(Integer.parseInt(tabColor[0].trim()), Integer.parseInt(tabColor[1].trim()),
                    Integer.parseInt(tabColor[2].trim()));
        } else {
            oldColor = new Color(137, 196, 244);
        }
        Color newColor = JColorChooser.showDialog(
                this,
                "Choisir la couleur de la borne",
                oldColor);
        if (newColor != null) {
            color_lightBorne = newColor.getRed() + "," + newColor.getGreen() + "," + newColor.getBlue();

        }
        changeColorLightBorne();
    }//GEN-LAST:event_jColorLightActionPerformed

    private void jTypeBorneActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTypeBorneActionPerformed
    }//GEN-LAST:event_jTypeBorneActionPerformed

    private void hideTypeOrderItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_hideTypeOrderItemStateChanged
    }//GEN-LAST:event_hideTypeOrderItemStateChanged

    private void checkBipActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkBipActionPerformed
    }//GEN-LAST:event_checkBipActionPerformed

    private void freeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_freeActionPerformed
    }//GEN-LAST:event_freeActionPerformed

    private void fondCaisseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_fondCaisseActionPerformed
    }//GEN-LAST:event_fondCaisseActionPerformed

    private void checkTicketCuisineComponentHidden(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_checkTicketCuisineComponentHidden
    }//GEN-LAST:event_checkTicketCuisineComponentHidden

    /**
     * Keeps the printer combo visible only while "imprimer ticket cuisine avec tous les produits"
     * is selected. The selection inside the combo is preserved while it is hidden.
     */
    private void checkTicketCuisineStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_checkTicketCuisineStateChanged
        jListPrinters.setVisible(checkTicketCuisine.isSelected());

    }//GEN-LAST:event_checkTicketCuisineStateChanged

    private void cbDrawerItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cbDrawerItemStateChanged
    }//GEN-LAST:event_cbDrawerItemStateChanged

    private void cbDrawerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbDrawerActionPerformed
    }//GEN-LAST:event_cbDrawerActionPerformed

    private void distingOptionItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_distingOptionItemStateChanged
    }//GEN-LAST:event_distingOptionItemStateChanged

    private void distingOptionStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_distingOptionStateChanged


    }//GEN-LAST:event_distingOptionStateChanged

    private void distingOptionComponentHidden(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_distingOptionComponentHidden
    }//GEN-LAST:event_distingOptionComponentHidden

    private void distingOptionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_distingOptionActionPerformed

    }//GEN-LAST:event_distingOptionActionPerformed

    private void checkblocBipItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkblocBipItemStateChanged
    }//GEN-LAST:event_checkblocBipItemStateChanged

    private void checkblocBipActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkblocBipActionPerformed

    }//GEN-LAST:event_checkblocBipActionPerformed

    private void shiftOptionItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_shiftOptionItemStateChanged
    }//GEN-LAST:event_shiftOptionItemStateChanged

    private void shiftOptionStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_shiftOptionStateChanged
    }//GEN-LAST:event_shiftOptionStateChanged

    private void shiftOptionComponentHidden(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_shiftOptionComponentHidden
    }//GEN-LAST:event_shiftOptionComponentHidden

    private void shiftOptionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_shiftOptionActionPerformed
    }//GEN-LAST:event_shiftOptionActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel BalanceConnection;
    /**
     * Text of this field is saved as ip.master whether or not the field is visible.
     */
    private javax.swing.JTextField addressMaster;
    private javax.swing.JPanel autoBipperPanel;
    private javax.swing.JPanel autoCutterPanel;
    private javax.swing.JComboBox<String> balancePortCombo;
    private javax.swing.JPanel bipPanel;
    private javax.swing.JPanel bipPanel1;
    private javax.swing.JComboBox<String> bipperPortCombo;
    private javax.swing.JPanel blocBipPanel;
    private javax.swing.JCheckBox cash;
    private javax.swing.JCheckBox cashDro;
    private javax.swing.JCheckBox cb;
    private javax.swing.JCheckBox cbDrawer;
    private javax.swing.JPanel cbDrawerPanel;
    private javax.swing.JCheckBox checkAutoCutter;
    private javax.swing.JCheckBox checkAvoir;
    private javax.swing.JCheckBox checkBip;
    private javax.swing.JCheckBox checkFondNoir;
    private javax.swing.JCheckBox checkGroupeOption;
    private javax.swing.JCheckBox checkPaymentRapid;
    private javax.swing.JCheckBox checkPlan;
    private javax.swing.JCheckBox checkPlusTard;
    private javax.swing.JCheckBox checkQtt;
    private javax.swing.JCheckBox checkRapelTicket;
    private javax.swing.JCheckBox checkRendMonnaie;
    private javax.swing.JCheckBox checkStatsEmail;
    private javax.swing.JCheckBox checkTicketCuisine;
    private javax.swing.JCheckBox checkblocBip;
    private javax.swing.JCheckBox checktable;
    private javax.swing.JCheckBox cheque;
    private javax.swing.JPanel colorOptionsPanel;
    private javax.swing.JSpinner countRapelTicketHour;
    private javax.swing.JCheckBox debit;
    private javax.swing.JTextField delaiText;
    private javax.swing.JComboBox<String> delayUnit;
    private javax.swing.JCheckBox displayNameServeur;
    private javax.swing.JCheckBox displayNumberOrder;
    private javax.swing.JCheckBox distingOption;
    private javax.swing.JPanel enabledQuantityPanel;
    private javax.swing.JPanel encaisseSeparePanel;
    private javax.swing.JPanel encaissementRapidPanel;
    private javax.swing.JCheckBox existBorne;
    private javax.swing.JPanel expireAvoirPanel;
    private javax.swing.JCheckBox fondCaisse;
    private javax.swing.JCheckBox free;
    private javax.swing.JPanel groupOptionsPanel;
    private javax.swing.JCheckBox hideTypeOrder;
    private javax.swing.JCheckBox imageCategory;
    private javax.swing.JCheckBox ingredientAtLabel;
    private javax.swing.JCheckBox ingredientExclusAtLabel1;
    private javax.swing.JPanel ingredientExclusLabelPanel;
    private javax.swing.JPanel ingredientLabelPanel;
    private javax.swing.JTextField ipLabel;
    private javax.swing.JCheckBox isBalanceConnected;
    private javax.swing.JCheckBox isBipperConnected;
    private javax.swing.JCheckBox isTpeConnected;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jColor;
    private javax.swing.JButton jColorLight;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    /**
     * Typed with PrinterInfo so saveProperties can cast the selection and read its id.
     */
    private javax.swing.JComboBox<PrinterInfo> jListPrinters;
    private javax.swing.JComboBox<String> jModeOrder;
    private javax.swing.JComboBox<String> jModelCaisse;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel13;
    private javax.swing.JPanel jPanel14;
    private javax.swing.JPanel jPanel15;
    private javax.swing.JPanel jPanel16;
    private javax.swing.JPanel jPanel19;
    private javax.swing.JPanel jPanel21;
    private javax.swing.JPanel jPanel22;
    private javax.swing.JPanel jPanel23;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JPanel jPanelBorne;
    private javax.swing.JPanel jPanelModeCaisse;
    private javax.swing.JPanel jPanelModelCaisse;
    private javax.swing.JPanel jPanelNameBorne;
    private javax.swing.JPanel jPanelSyncBorne;
    private javax.swing.JPanel jPanelTypeBorne;
    private javax.swing.JPanel jPanelTypeCaisse;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSpinner jSpinnerFitlter;
    private javax.swing.JComboBox<String> jTypeBorne;
    private javax.swing.JComboBox<String> jTypeCaisse;
    private javax.swing.JPanel kitcheAllProductsPanel;
    private javax.swing.JLabel labelIpLabel;
    private javax.swing.JLabel labelIpMaster;
    private javax.swing.JLabel labelModel;
    private javax.swing.JLabel labelPayment;
    private javax.swing.JComboBox<String> listColor;
    private javax.swing.JComboBox<String> listModel;
    private javax.swing.JTextField nameBorne;
    private javax.swing.JCheckBox noBornePayment;
    private javax.swing.JCheckBox noteAtLabel;
    private javax.swing.JCheckBox openDrawer;
    private javax.swing.JPanel optionsKitchenPanel;
    private javax.swing.JPanel optionsKitchenPanel1;
    private javax.swing.JPanel paneFilter;
    private javax.swing.JPanel paneLimitRappelTicket;
    private javax.swing.JPanel panelPayment;
    private javax.swing.JCheckBox paymentSepare;
    private javax.swing.JPanel planTablePanel;
    private javax.swing.JPanel plusTardPanel;
    private javax.swing.JComboBox<String> portCombo;
    private javax.swing.JSpinner prefixBipperNumber;
    private javax.swing.JPanel printAvoirPanel;
    private javax.swing.JPanel printNoteLabel;
    private javax.swing.JCheckBox printTicketAttente;
    private javax.swing.JPanel productKitchenPanel;
    private javax.swing.JCheckBox remoteSync;
    private javax.swing.JPanel renduPanel;
    private javax.swing.JCheckBox scannQR;
    private javax.swing.JCheckBox separateOption;
    private javax.swing.JPanel serparateOptionsPanel;
    private javax.swing.JCheckBox shiftOption;
    private javax.swing.JComboBox<String> sizeProduct;
    private javax.swing.JComboBox<String> sizeSupplement;
    private javax.swing.JCheckBox sourceOrder;
    private javax.swing.JPanel statsEmailPanel;
    private javax.swing.JPanel tablePAnel;
    private javax.swing.JTextField textJunior;
    private javax.swing.JTextField textMega;
    private javax.swing.JTextField textSenior;
    private javax.swing.JTextField textSize1;
    private javax.swing.JTextField textSize2;
    private javax.swing.JTextField textSize3;
    private javax.swing.JCheckBox ticketResto;
    private javax.swing.JPanel tpeConnection;
    // End of variables declaration//GEN-END:variables

    private List<PrinterInfo> printers;
    /**
     * Printer chosen at save time. Its id is passed to dlSales.setPrinterSummaryKitchen.
     */
    private PrinterInfo selectedPrinter;
    /**
     * These four flags record which kiosk rows the last mode change showed: name, link, sync and
     * type. disapearUserParams uses them to restore that visibility for role "0".
     */
    private boolean showNameBorne;
    private boolean showLinkBorne;
    private boolean showSyncBorne;
    private boolean showTypeBorne;
    /**
     * Kiosk colour as "r,g,b" text, for example "137,196,244", or null or empty when unset. It is
     * set by loadProperties and the chooser, and saved as color.borne.
     */
    private String colorBorne;
    /**
     * Second kiosk colour, handled in the same format and written as color_light.borne.
     */
    private String color_lightBorne;

    /**
     * Hides the mode, kiosk, till-model and email rows for any user whose role is not the string
     * "0". For role "0" it shows the mode, till-model and email rows and restores the kiosk rows
     * from the show flags. The flags come from the last jTypeCaisseActionPerformed run, so the
     * mode must already be loaded for them to match.
     */
    public void disapearUserParams() {
        if (!AppLocal.user.getRole().equals("0")) {

            jPanelTypeCaisse.setVisible(false);
            jPanelNameBorne.setVisible(false);
            statsEmailPanel.setVisible(false);
            jPanelModelCaisse.setVisible(false);
            jPanelSyncBorne.setVisible(false);
            jPanelTypeBorne.setVisible(false);
            jPanelBorne.setVisible(false);
        } else {
            jPanelTypeCaisse.setVisible(true);
            jPanelNameBorne.setVisible(showNameBorne);
            statsEmailPanel.setVisible(true);
            jPanelModelCaisse.setVisible(true);
            jPanelSyncBorne.setVisible(showSyncBorne);
            jPanelTypeBorne.setVisible(showTypeBorne);
            jPanelBorne.setVisible(showLinkBorne);

        }
    }
    
    /**
     * Paints the kiosk colour button from colorBorne through ColorUtils.getColorByString, falling
     * back to light grey (240, 240, 240) when the string is null or empty.
     */
    private void changeColorBorne(){
        if(colorBorne != null && !colorBorne.isEmpty() ){
            jColor.setBackground(ColorUtils.getColorByString(colorBorne));
        }else{
            jColor.setBackground(new java.awt.Color(240, 240, 240));
        }
    }
    
    /**
     * Same painting rule for the second colour button, driven by color_lightBorne.
     */
    private void changeColorLightBorne(){
        if(color_lightBorne != null && !color_lightBorne.isEmpty() ){
            jColorLight.setBackground(ColorUtils.getColorByString(color_lightBorne));
        }else{
            jColorLight.setBackground(new java.awt.Color(240, 240, 240));
        }
    }
}
