/*
 * Maps the JSON answer of the profile call: meta reuses CommonAuthBean.Meta for the error state,
 * and data holds the Profile of the account behind the token. The fields are filled from JSON and
 * exposed only through getters; neither class has setters.
 */
package com.torritix.wifi.manager.soap.feign.mo;

/**
 * Answer of the REST profile call: the customer account behind the token.
 */
public class CommonProfileBean {

	/**
	 * Shares the Meta type with the login answer, so a null error means the profile call
	 * succeeded.
	 */
	private CommonAuthBean.Meta meta;

	private Profile data;

	public CommonAuthBean.Meta getMeta() {
		return meta;
	}

	public Profile getData() {
		return data;
	}

	public static class Profile {
		/**
		 * Under Gson's default naming, the underscored names are what map these fields to their
		 * JSON keys, so renaming them would stop those keys from being read.
		 */
		private String _type;
		private String _id;
		private String email;
		private String phone;
		private String firstName;
		private String lastName;
		private String city;
		private String state;
		private String zipcode;
		private String country;
		private String address;
		private String address2;

		public String get_type() {
			return _type;
		}

		public String get_id() {
			return _id;
		}

		public String getEmail() {
			return email;
		}

		public String getPhone() {
			return phone;
		}

		public String getFirstName() {
			return firstName;
		}

		public String getLastName() {
			return lastName;
		}

		public String getCity() {
			return city;
		}

		public String getState() {
			return state;
		}

		public String getZipcode() {
			return zipcode;
		}

		public String getCountry() {
			return country;
		}

		public String getAddress() {
			return address;
		}

		public String getAddress2() {
			return address2;
		}
	}
}
