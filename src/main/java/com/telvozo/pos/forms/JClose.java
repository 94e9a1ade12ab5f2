/*
 * Shows a modal dialog where the operator keys in, on an on-screen keypad, the cash to take out of
 * the drawer at closing, capped by the cash float passed in. showMessage finds the Frame or Dialog
 * that owns the given component and builds the dialog with it. It then calls init, which lays out
 * the widgets, displays the float, and blocks in setVisible until the dialog is disposed. The
 * keypad buttons only edit the text of the course label. The Valider handler parses that text,
 * checks it against turnover_cash, and writes the outcome into the result array that init then
 * returns.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import java.awt.Component;
import java.awt.Dimension;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

/**
 * The two-slot result array is the only output: slot 0 holds the amount, and slot 1 holds a
 * Boolean telling whether Valider accepted it.
 */
public class JClose extends javax.swing.JDialog {

	/**
	 * Slot 0 starts as Integer 0 from init and becomes a Double only when Valider accepts an
	 * amount. Callers reading it after the window was simply closed get an Integer, not a Double.
	 */
	private Object[] result;
	/**
	 * Upper bound checked by Valider; a withdrawal equal to it is allowed.
	 */
	private double turnover_cash;
	Component parent;

	/**
	 * Both constructors allocate result before init writes its defaults. They are private, so
	 * instances come only from showMessage.
	 */
	private JClose(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		this.parent = parent;
		result = new Object[2];
	}

	private JClose(java.awt.Dialog parent, boolean modal) {
		super(parent, modal);
		this.parent = parent;
		result = new Object[2];
	}

	/**
	 * initComponents must run first, since fondCaisse and m_jButtonOK are null until it creates
	 * them. Because the dialog is modal, setVisible(true) does not return until dispose is called,
	 * either by Valider or by closing the window, and only then is result handed back.
	 */
	private Object[] init(double turnover_cash) throws BasicException {
		initComponents();
		setTitle("Fond de caisse a  la fermeture");
		getRootPane().setDefaultButton(m_jButtonOK);
		this.turnover_cash= turnover_cash;
		// String.valueOf shows the float the way Java prints doubles, so 150 appears as 150.0.
		fondCaisse.setText(String.valueOf(turnover_cash));
		// These defaults remain if the window is closed without a valid amount: Integer 0 and
		// false.
		result[0] = 0;
		result[1] = false;
		setVisible(true);
		return result;
	}

	/**
	 * Walks up the parent chain until it meets a Frame or Dialog; a panel inside a JFrame's
	 * content pane, for example, resolves to that JFrame. A null parent, or a chain that ends
	 * without such a window, yields a new hidden JFrame so the dialog still has an owner.
	 */
	private static java.awt.Window getWindow(Component parent) {
		if (parent == null) {
			return new JFrame();
		} else if (parent instanceof java.awt.Frame || parent instanceof java.awt.Dialog) {
			return (java.awt.Window) parent;
		} else {
			return getWindow(parent.getParent());
		}
	}

	public static Object[] showMessage(Component parent, double turnover_cash) throws BasicException, IOException {

		JClose myMsg;

		// getWindow returns only a Frame or a Dialog, and a new JFrame counts as a Frame, so the
		// cast in the else branch holds.
		java.awt.Window window = getWindow(parent);

		if (window instanceof java.awt.Frame) {
			myMsg = new JClose((java.awt.Frame) window, true);
		} else {
			myMsg = new JClose((java.awt.Dialog) window, true);
		}
		// The dialog is not packed, so this preferred size does not decide its shown size;
		// initComponents later calls setSize(466, 415).
		myMsg.setPreferredSize(new Dimension(1000, 500));
		// getResourceAsStream returns null when the icon is missing, and ImageIO.read rejects a
		// null stream with IllegalArgumentException. An unreadable image raises IOException to the
		// caller. In either case no dialog is shown.
		myMsg.setIconImage(ImageIO.read(JClose.class.getClassLoader().getResourceAsStream("com/telvozo/images/favicon.png")));

		// Returns only after the modal dialog closes.
		return myMsg.init(turnover_cash);
	}

	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

          jPanel1 = new javax.swing.JPanel();
          m_jButtonOK = new javax.swing.JButton();
          jPanel2 = new javax.swing.JPanel();
          jPanel3 = new javax.swing.JPanel();
          jLabel1 = new javax.swing.JLabel();
          fondCaisse = new javax.swing.JLabel();
          jLabel2 = new javax.swing.JLabel();
          // course holds the amount being typed. It is a label, so it changes only through the
          // keypad handlers, not by typing into it.
          course = new javax.swing.JLabel();
          jPanel4 = new javax.swing.JPanel();
          jPanel5 = new javax.swing.JPanel();
          jBnt7 = new javax.swing.JButton();
          jBtn8 = new javax.swing.JButton();
          jBnt9 = new javax.swing.JButton();
          jBnt4 = new javax.swing.JButton();
          jBnt5 = new javax.swing.JButton();
          jBnt6 = new javax.swing.JButton();
          jBnt1 = new javax.swing.JButton();
          jBnt2 = new javax.swing.JButton();
          jBnt3 = new javax.swing.JButton();
          jBnt0 = new javax.swing.JButton();
          jBntPoint = new javax.swing.JButton();
          jBntBack = new javax.swing.JButton();

          // Closing from the title bar disposes the dialog, which releases the blocked setVisible
          // call in init with the default result.
          setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
          setType(java.awt.Window.Type.POPUP);



          jPanel1.setPreferredSize(new java.awt.Dimension(156, 60));

          m_jButtonOK.setBackground(new java.awt.Color(3, 201, 169));
          m_jButtonOK.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
          m_jButtonOK.setForeground(new java.awt.Color(255, 255, 255));
          m_jButtonOK.setText("Valider");
          m_jButtonOK.setBorderPainted(false);
          m_jButtonOK.setFocusPainted(false);
          m_jButtonOK.setFocusable(false);
          m_jButtonOK.setMargin(new java.awt.Insets(8, 16, 8, 16));
          m_jButtonOK.setPreferredSize(new java.awt.Dimension(400, 44));
          m_jButtonOK.setRequestFocusEnabled(false);
          m_jButtonOK.addActionListener(new java.awt.event.ActionListener() {
              @Override
              public void actionPerformed(java.awt.event.ActionEvent evt) {
                  m_jButtonOKActionPerformed(evt);
              }
          });

          jPanel1.add(m_jButtonOK);

          // Valider sits along the bottom edge, while the amount fields and the keypad fill the
          // centre.
          getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_END);

          jPanel3.setPreferredSize(new java.awt.Dimension(400, 100));

          jLabel1.setText("Fond de caisse");
          jLabel1.setPreferredSize(new java.awt.Dimension(180, 35));
          jPanel3.add(jLabel1);

          // fondCaisse only displays the float set by init; nothing here edits it.
          fondCaisse.setBackground(new java.awt.Color(255, 255, 255));
          fondCaisse.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
          fondCaisse.setOpaque(true);
          fondCaisse.setPreferredSize(new java.awt.Dimension(200, 40));
          jPanel3.add(fondCaisse);

          jLabel2.setText("Retirer de caisse");
          jLabel2.setPreferredSize(new java.awt.Dimension(180, 35));
          jPanel3.add(jLabel2);

          course.setBackground(new java.awt.Color(255, 255, 255));
          course.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
          // A JLabel paints its background only when opaque, so without this the white entry box
          // would not show.
          course.setOpaque(true);
          course.setPreferredSize(new java.awt.Dimension(200, 40));
          jPanel3.add(course);

          jPanel2.add(jPanel3);

          jPanel4.setPreferredSize(new java.awt.Dimension(400, 200));
          jPanel4.setLayout(new java.awt.BorderLayout());

          // A 4 by 3 grid with 6-pixel gaps fills row by row, so the add order below gives rows 7
          // 8 9, 4 5 6, 1 2 3 and 0 . <.
          jPanel5.setLayout(new java.awt.GridLayout(4, 3, 6, 6));

          jBnt7.setBackground(new java.awt.Color(0, 153, 204));
          jBnt7.setForeground(new java.awt.Color(255, 255, 255));
          jBnt7.setText("7");
          jBnt7.setBorderPainted(false);
          jBnt7.setFocusPainted(false);
          // GridLayout gives every cell the same size, so this preferred size only feeds into the
          // grid's computed preferred size, not into this button's cell.
          jBnt7.setPreferredSize(new java.awt.Dimension(73, 10));
          jBnt7.setRequestFocusEnabled(false);
          jBnt7.addActionListener(new java.awt.event.ActionListener() {
              @Override
              public void actionPerformed(java.awt.event.ActionEvent evt) {
                  jBnt7ActionPerformed(evt);
              }
          });
          jPanel5.add(jBnt7);

          jBtn8.setBackground(new java.awt.Color(0, 153, 204));
          jBtn8.setForeground(new java.awt.Color(255, 255, 255));
          jBtn8.setText("8");
          jBtn8.setBorderPainted(false);
          jBtn8.setFocusPainted(false);
          jBtn8.setRequestFocusEnabled(false);
          jBtn8.addActionListener(new java.awt.event.ActionListener() {
              @Override
              public void actionPerformed(java.awt.event.ActionEvent evt) {
                  jBtn8ActionPerformed(evt);
              }
          });
          jPanel5.add(jBtn8);

          jBnt9.setBackground(new java.awt.Color(0, 153, 204));
          jBnt9.setForeground(new java.awt.Color(255, 255, 255));
          jBnt9.setText("9");
          jBnt9.setBorderPainted(false);
          jBnt9.setFocusPainted(false);
          jBnt9.setRequestFocusEnabled(false);
          jBnt9.addActionListener(new java.awt.event.ActionListener() {
              @Override
              public void actionPerformed(java.awt.event.ActionEvent evt) {
                  jBnt9ActionPerformed(evt);
              }
          });
          jPanel5.add(jBnt9);

          jBnt4.setBackground(new java.awt.Color(0, 153, 204));
          jBnt4.setForeground(new java.awt.Color(255, 255, 255));
          jBnt4.setText("4");
          jBnt4.setBorderPainted(false);
          jBnt4.setFocusPainted(false);
          jBnt4.setRequestFocusEnabled(false);
          jBnt4.addActionListener(new java.awt.event.ActionListener() {
              @Override
              public void actionPerformed(java.awt.event.ActionEvent evt) {
                  jBnt4ActionPerformed(evt);
              }
          });
          jPanel5.add(jBnt4);

          jBnt5.setBackground(new java.awt.Color(0, 153, 204));
          jBnt5.setForeground(new java.awt.Color(255, 255, 255));
          jBnt5.setText("5");
          jBnt5.setBorderPainted(false);
          jBnt5.setFocusPainted(false);
          jBnt5.setRequestFocusEnabled(false);
          jBnt5.addActionListener(new java.awt.event.ActionListener() {
              @Override
              public void actionPerformed(java.awt.event.ActionEvent evt) {
                  jBnt5ActionPerformed(evt);
              }
          });
          jPanel5.add(jBnt5);

          jBnt6.setBackground(new java.awt.Color(0, 153, 204));
          jBnt6.setForeground(new java.awt.Color(255, 255, 255));
          jBnt6.setText("6");
          jBnt6.setBorderPainted(false);
          jBnt6.setFocusPainted(false);
          jBnt6.setRequestFocusEnabled(false);
          jBnt6.addActionListener(new java.awt.event.ActionListener() {
              @Override
              public void actionPerformed(java.awt.event.ActionEvent evt) {
                  jBnt6ActionPerformed(evt);
              }
          });
          jPanel5.add(jBnt6);

          jBnt1.setBackground(new java.awt.Color(0, 153, 204));
          jBnt1.setForeground(new java.awt.Color(255, 255, 255));
          jBnt1.setText("1");
          jBnt1.setBorderPainted(false);
          jBnt1.setFocusPainted(false);
          jBnt1.setRequestFocusEnabled(false);
          jBnt1.addActionListener(new java.awt.event.ActionListener() {
              @Override
              public void actionPerformed(java.awt.event.ActionEvent evt) {
                  jBnt1ActionPerformed(evt);
              }
          });
          jPanel5.add(jBnt1);

          jBnt2.setBackground(new java.awt.Color(0, 153, 204));
          jBnt2.setForeground(new java.awt.Color(255, 255, 255));
          jBnt2.setText("2");
          jBnt2.setBorderPainted(false);
          jBnt2.setFocusPainted(false);
          jBnt2.setRequestFocusEnabled(false);
          jBnt2.addActionListener(new java.awt.event.ActionListener() {
              @Override
              public void actionPerformed(java.awt.event.ActionEvent evt) {
                  jBnt2ActionPerformed(evt);
              }
          });
          jPanel5.add(jBnt2);

          jBnt3.setBackground(new java.awt.Color(0, 153, 204));
          jBnt3.setForeground(new java.awt.Color(255, 255, 255));
          jBnt3.setText("3");
          jBnt3.setBorderPainted(false);
          jBnt3.setFocusPainted(false);
          jBnt3.setRequestFocusEnabled(false);
          jBnt3.addActionListener(new java.awt.event.ActionListener() {
              @Override
              public void actionPerformed(java.awt.event.ActionEvent evt) {
                  jBnt3ActionPerformed(evt);
              }
          });
          jPanel5.add(jBnt3);

          jBnt0.setBackground(new java.awt.Color(0, 153, 204));
          jBnt0.setForeground(new java.awt.Color(255, 255, 255));
          jBnt0.setText("0");
          jBnt0.setBorderPainted(false);
          jBnt0.setFocusPainted(false);
          jBnt0.setRequestFocusEnabled(false);
          jBnt0.addActionListener(new java.awt.event.ActionListener() {
              @Override
              public void actionPerformed(java.awt.event.ActionEvent evt) {
                  jBnt0ActionPerformed(evt);
              }
          });
          jPanel5.add(jBnt0);

          jBntPoint.setBackground(new java.awt.Color(0, 153, 204));
          jBntPoint.setForeground(new java.awt.Color(255, 255, 255));
          jBntPoint.setText(".");
          jBntPoint.setBorderPainted(false);
          jBntPoint.setFocusPainted(false);
          jBntPoint.setRequestFocusEnabled(false);
          jBntPoint.addActionListener(new java.awt.event.ActionListener() {
              @Override
              public void actionPerformed(java.awt.event.ActionEvent evt) {
                  jBntPointActionPerformed(evt);
              }
          });
          jPanel5.add(jBntPoint);

          jBntBack.setBackground(new java.awt.Color(0, 153, 204));
          jBntBack.setForeground(new java.awt.Color(255, 255, 255));
          jBntBack.setText("<");
          jBntBack.setBorderPainted(false);
          jBntBack.setFocusPainted(false);
          jBntBack.setRequestFocusEnabled(false);
          jBntBack.addActionListener(new java.awt.event.ActionListener() {
              @Override
              public void actionPerformed(java.awt.event.ActionEvent evt) {
                  jBntBackActionPerformed(evt);
              }
          });
          jPanel5.add(jBntBack);

          jPanel4.add(jPanel5, java.awt.BorderLayout.CENTER);

          jPanel2.add(jPanel4);

          getContentPane().add(jPanel2, java.awt.BorderLayout.CENTER);

          // Sets the dialog's actual size, taking precedence over the preferred size from
          // showMessage, then centres it on the screen because the argument is null.
          setSize(new java.awt.Dimension(466, 415));
          setLocationRelativeTo(null);
      	}// </editor-fold>//GEN-END:initComponents

		/**
		 * Empty text is read as 0, so Valider with nothing typed accepts a zero withdrawal. The
		 * keypad lets the text hold only digits and at most one point after a digit, so
		 * parseDouble gets well-formed input; a trailing point such as 12. reads as 12.0. With a
		 * float of 150.5, typing 150.5 is accepted and stored as a Double, while 151 is rejected.
		 */
		private void m_jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_m_jButtonOKActionPerformed

			double course_val = Double.parseDouble(course.getText().isEmpty()? "0": course.getText());
			if(course_val<=this.turnover_cash){
				this.result[0] = course_val;
				this.result[1] = true;
				dispose();
			}else{
				// The notification gets a new JFrame as its owner. result is left unchanged and
				// the dialog stays open for another try.
				new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de saisir une somme qui ne d\u00e9passe pas Fond de caisse.", 1500, NPosition.BOTTOM_RIGHT);
			}
		}

		/**
		 * Each digit button appends to the text with no limit on length or decimal places, so
		 * 1.234 is kept and compared exactly as typed.
		 */
		private void jBnt7ActionPerformed(java.awt.event.ActionEvent evt) {
			course.setText(course.getText()+"7");
		}

		private void jBtn8ActionPerformed(java.awt.event.ActionEvent evt) {
			course.setText(course.getText()+"8");
		}

		private void jBnt9ActionPerformed(java.awt.event.ActionEvent evt) {
			course.setText(course.getText()+"9");
		}

		private void jBnt4ActionPerformed(java.awt.event.ActionEvent evt) {
			course.setText(course.getText()+"4");
		}

		private void jBnt5ActionPerformed(java.awt.event.ActionEvent evt) {
			course.setText(course.getText()+"5");
		}

		private void jBnt6ActionPerformed(java.awt.event.ActionEvent evt) {
			course.setText(course.getText()+"6");
		}

		private void jBnt1ActionPerformed(java.awt.event.ActionEvent evt) {
			course.setText(course.getText()+"1");
		}

		private void jBnt2ActionPerformed(java.awt.event.ActionEvent evt) {
			course.setText(course.getText()+"2");
		}

		private void jBnt3ActionPerformed(java.awt.event.ActionEvent evt) {
			course.setText(course.getText()+"3");
		}

		private void jBnt0ActionPerformed(java.awt.event.ActionEvent evt) {
			course.setText(course.getText()+"0");
		}

		/**
		 * The length check keeps substring from being called on empty text. Each press removes one
		 * character, so 12.5 becomes 12. and then 12.
		 */
		private void jBntBackActionPerformed(java.awt.event.ActionEvent evt) {
			if(course.getText().length()>=1)
				course.setText(course.getText().substring(0, course.getText().length()-1));
		}

		/**
		 * Together with the digit handlers, this keeps the text acceptable to Double.parseDouble
		 * in the Valider handler.
		 */
		private void jBntPointActionPerformed(java.awt.event.ActionEvent evt) {
			// only one decimal point, and not as the first character
			if(course.getText().length()>=1 && !course.getText().contains("."))
				course.setText(course.getText()+".");
		}

		// Variables declaration - do not modify//GEN-BEGIN:variables
        private javax.swing.JLabel course;
        private javax.swing.JLabel fondCaisse;
        private javax.swing.JButton jBnt0;
        private javax.swing.JButton jBnt1;
        private javax.swing.JButton jBnt2;
        private javax.swing.JButton jBnt3;
        private javax.swing.JButton jBnt4;
        private javax.swing.JButton jBnt5;
        private javax.swing.JButton jBnt6;
        private javax.swing.JButton jBnt7;
        private javax.swing.JButton jBnt9;
        private javax.swing.JButton jBntBack;
        private javax.swing.JButton jBntPoint;
        private javax.swing.JButton jBtn8;
        private javax.swing.JLabel jLabel1;
        private javax.swing.JLabel jLabel2;
        private javax.swing.JPanel jPanel1;
        private javax.swing.JPanel jPanel2;
        private javax.swing.JPanel jPanel3;
        private javax.swing.JPanel jPanel4;
        private javax.swing.JPanel jPanel5;
        private javax.swing.JButton m_jButtonOK;
        // End of variables declaration//GEN-END:variables

}
